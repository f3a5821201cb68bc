/*
 * Shows the user's saved collection, read wholesale from the local FSDB collection API in getData,
 * and adds an edit mode driven by the title bar. List items report clicks through mSPClickListener
 * with a type code. The code dispatches to inline playback, the share or setting popups, follow
 * changes, or opening the play activity. Edit mode is tracked only by editorText's label, which
 * the edit toggle and getCurrentState both compare against string resources. Every deletion path,
 * including the delete-all dialog, reloads through getData, which switches between the empty state
 * and the list. Pull-to-refresh is turned off.
 */
package com.milavia.tv.vsmart.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsplayview.control.SharePopupWindow;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.PersonCollectionActivity;
import com.milavia.tv.vsmart.activity.VideoPlayActivity;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.inter.FSShareResultUtils;
import com.milavia.tv.vsmart.utils.FSDataUtil;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.tv.vsmart.widget.SettingPopupWindow;
import com.milavia.tv.vsmart.widget.VPlusLoadingView;
import com.milavia.xm.ad.adloader.FSPreMediaAdLoader;
import com.obrilor.share.DataUtil;
import com.obrilor.share.ui.FSShareView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class PersonCollectionFragment extends CommonFragment
{
    @BindView(R.id.title_view)
    TextView titleText;

    @BindView(R.id.left_img)
    ImageView titleBack;

    @BindView(R.id.cancle_text)
    TextView editorText;

    @BindView(R.id.right_img)
    ImageView mDeleteView;

    @BindView(R.id.delete_all)
    TextView deleteAll;

    /**
     * The click handler is installed in the constructor, so it exists before the adapter reports
     * any click. The fields it reads are only touched at click time, after the views are bound.
     */
    public PersonCollectionFragment()
    {
        mSPClickListener = new IClickListener()
        {
            @Override
            public void onClick(View view, VMISVideoInfo videoInfo, int pos)
            {
                // A click carrying no video info is ignored for every type code.
                if(videoInfo == null)
                    return;
                int addPadding = 0;
                // pos is the click type reported by the list item
                switch(pos)
                {
                    case 18:
                        noInterest(videoInfo);
                        // Delete-all is hidden when one item or none is left, the same rule the
                        // edit toggle uses.
                        if (mVideoInfoList.size() <= 1){

                            deleteAll.setVisibility(View.GONE);
                        } else {

                            deleteAll.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        // Clicking the item that is already playing does nothing.
                        if(!isPlayingItemClick(videoInfo)) {

                            // mapOltsh counts plays per video id. The first click stores 1 and a
                            // third click on the same video stores 3. The map is handed to the
                            // activity below.
                            if (mapOltsh


                                    .size() > 0 && mapOltsh.get(videoInfo.getMis_vid()) != null) {
                                int olsth = mapOltsh.get(videoInfo.getMis_vid());
                                mapOltsh.put(videoInfo.getMis_vid(), olsth + 1);
                            } else {
                                mapOltsh.put(videoInfo.getMis_vid(), 1);
                            }
                            // The reported position is 1-based: the item at index 0 is sent as
                            // "1". An item missing from the list gives indexOf -1 and is sent as
                            // "0".
                            STAT.instance().reportTopicClick("collection", "0", videoInfo.getReportId(), String.valueOf(mVideoInfoList.indexOf(videoInfo) + 1), videoInfo.getTemplate(), videoInfo.getStp(), "", "", mContext);
                            // Items whose info has top-show set shift the player offset by 52dp.
                            if(videoInfo.getInfo()!= null&& videoInfo.getInfo().is_top_show()) {
                                addPadding = FSScreen.dip2px(getContext(), 52);
                            }
                            ((MediaBaseFragmentActivity) getActivity()).getFlyingViewScheduler().attachPlay(view, mRecyclerView, -(int) (FSScreen.getStatusBarHeight(getContext())-addPadding+getResources().getDimension(R.dimen.common_title_view_height)), getResources().getDimensionPixelSize(R.dimen.feature_bottom_height));
                            Drawable pic = null;
                            if(view instanceof RadioView)
                            {
                                RadioView radioView = (RadioView) view;
                                // The cover is copied from its constant state and mutated, so the
                                // player can change its drawable without altering the one in the
                                // list.
                                pic = radioView.radioPic.getDrawable().getConstantState().newDrawable().mutate();
                            }
                            FSLogcat.d("devlog"," CommonFragment playData");

                            // Each play gets a new ad loader, handed to the activity together with
                            // the view and the counter map before playData.
                            mFSAdLoader = new FSPreMediaAdLoader(mContext);
                            mActivity.setView(getAddView());
                            mActivity.setmFSAdLoader(mFSAdLoader);
                            mActivity.setMapOltsh(mapOltsh);
                            // olts is pre-incremented, so each play is stamped with the next value
                            // of the fragment-wide counter.
                            videoInfo.setOlts(++olts);
                            // An existing simple view is hidden, destroyed and dropped before the
                            // new playback starts.
                            if(fsSimpleView!=null){
                                fsSimpleView.setVisibility(View.GONE);
                                fsSimpleView.onFSViewDestroy();
                                fsSimpleView = null;
                            }
                            mActivity.setPageType("collection");
                            mActivity.playData(videoInfo, pic);
                        }
                        break;
                    case 2:
                        // The share URL is filled in before the popup reads the video info.
                        videoInfo.setShare(DataUtil.getShareUrl(videoInfo));
                        mSharePopupWindow = new SharePopupWindow(mContext, FSScreen.getScreenWidth(mContext), mRecyclerView.getHeight(), videoInfo, FSShareView.ShareViewPlaceType.MEDIA_INNER, FSShareResultUtils.getShareResultListener());
                        mSharePopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        mSharePopupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                        break;
                    case 4:
                        // A popup that is showing is dismissed first, so only one settings popup
                        // is open at a time.
                        if(mSettingPopupWindow != null && mSettingPopupWindow.isShowing())
                        {
                            mSettingPopupWindow.dismiss();
                            mSettingPopupWindow = null;
                        }
                        // The popup needs either MainActivity or PersonCollectionActivity. Any
                        // other context type fails the cast in the else branch.
                        if (mContext instanceof MainActivity) {
                            mSettingPopupWindow = new SettingPopupWindow((MainActivity) mContext, PersonCollectionFragment.this);
                        }else{

                            mSettingPopupWindow = new SettingPopupWindow((PersonCollectionActivity) mContext, PersonCollectionFragment.this);
                        }
                        mSettingPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
                        mSettingPopupWindow.setVideoInfo(videoInfo);
                        mSettingPopupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                        break;
                    case 7:
                        changeFollowState(videoInfo);
                        break;
                    case 8:
                        changeTopicFollowState(videoInfo);
                        break;
                    case 9:
                        // Type 9 reports the same topic click as type 1 but opens the full play
                        // activity instead of playing inline.
                        STAT.instance().reportTopicClick("collection", "0", videoInfo.getReportId(), String.valueOf(mVideoInfoList.indexOf(videoInfo)+1), videoInfo.getTemplate(), videoInfo.getStp(), "", "", mContext);
                        VideoPlayActivity.start(mContext, videoInfo, mFragmentTag, null);
                        break;
                    case 10:
                        // A comment click opens the same play activity and sets the static comment
                        // flag after start returns.
                        STAT.instance().reportEvent("homevideo", "comment", "", "", "", mContext);
                        VideoPlayActivity.start(mContext, videoInfo, mFragmentTag, null);
                        VideoPlayActivity.isComeFromComment = true;
                        break;
                }


            }
        };
    }

    @Override
    protected int getFragmentLayoutId()
    {
        return R.layout.collection_fragment_layout;
    }

    @Override
    protected void initViews()
    {

            // Refresh is also disabled in initListener, where checkCanDoRefresh always answers
            // false.
            mPtrLayout.setPullToRefresh(false);
        titleText.setText(R.string.interest_title_text);
        mDeleteView.setVisibility(View.GONE);
        editorText.setVisibility(View.GONE);
        editorText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The mode is read from the label itself: while the label equals the edit string,
                // a click enters edit mode.
                if (editorText.getText().equals(getResources().getString(R.string.edit)))
                {
                    editorText.setText(getResources().getString(R.string.edit_complete));
                    if (mVideoInfoList.size() <= 1){

                        deleteAll.setVisibility(View.GONE);
                    } else {

                        deleteAll.setVisibility(View.VISIBLE);
                    }
                    mCommonAdapter.setCommondEdit(true);
                    // Entering edit mode destroys the floating player and hides its dismiss
                    // control, so nothing keeps playing while items are being deleted.
                    FSPlayView fsPlayView = (FSPlayView) mActivity.getFlyingViewScheduler().getmFlyingView();
                    fsPlayView.onDestroy();
                    mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
                    mCommonAdapter.notifyDataSetChanged();

                }
                else
                {

                    // Leaving edit mode always hides delete-all and redraws the items without
                    // their edit controls.
                    editorText.setText(getResources().getString(R.string.edit));
                    deleteAll.setVisibility(View.GONE);
                    mCommonAdapter.setCommondEdit(false);
                    mCommonAdapter.notifyDataSetChanged();
                }
            }
        });

        deleteAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Delete-all only opens a confirmation; the deletion happens in the dialog's OK
                // handler.
                showDeleteDialog(getResources().getString(R.string.collection_delete_all));
            }
        });

        titleBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getActivity().finish();
            }
        });

        // The page view is reported each time initViews runs.
        FSPageReporter reportHelper = new FSPageReporter();
        reportHelper.repotrPage("collection","",mContext);
    }

    @Override
    protected void initListener()
    {
        mPtrLayout.setPtrHandler(new PtrHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout)
            {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header)
            {
                // Because this always returns false, onRefreshBegin above is never reached.
                return false;
            }
        });
    }



    @Override
    protected void getData(String lastKey, final boolean isRefresh)
    {
        // The whole collection is reloaded on every call, whatever lastKey and isRefresh are, and
        // the list is cleared before it is refilled.
        List<VMISVideoInfo> vmisVideoInfos = FSDataUtil.collectionToVMISVideoInfo(FSDB.instance().getMyCollectionAPI().getAllMyCollection(true));
        mVideoInfoList.clear();
        mLoadingView.show(VPlusLoadingView.Type.GONE);
        // An empty collection shows the no-collection state and hides edit, delete and delete-all.
        // A non-empty one shows only the edit label and leaves delete-all as it was.
        if(vmisVideoInfos.size() == 0) {
            mLoadingView.show(VPlusLoadingView.Type.NO_COLLECTION_DATA);
            mCommonAdapter.notifyDataSetChanged();
            editorText.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.GONE);
            deleteAll.setVisibility(View.GONE);
        } else {
            mVideoInfoList.addAll(vmisVideoInfos);
            mCommonAdapter.notifyDataSetChanged();
            editorText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns true only when it has just left edit mode, meaning the list is non-empty and the
     * label reads edit_complete. It returns false otherwise, including on an empty list, so the
     * caller can tell whether the call was used up.
     */
    public boolean getCurrentState()
    {
        if(mVideoInfoList.size()!=0)
        {
            if (editorText.getText().equals(getResources().getString(R.string.edit_complete)))
            {
                editorText.setText(getResources().getString(R.string.edit));
                deleteAll.setVisibility(View.GONE);
                mCommonAdapter.setCommondEdit(false);
                mCommonAdapter.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }


    /**
     * When the player reports that playback has finished, the activity is told there is no player.
     */
    @Subscribe
    public void handleFinishEvent(FSPlayView.PlayFinishedEvent event) {
        mActivity.noPlayerFinish();
    }

    @Override
    protected void onDeleteData(int pos, VMISVideoInfo videoInfo) {
        super.onDeleteData(pos, videoInfo);
        // Once the base deletion leaves the list empty, a reload from the database brings up the
        // empty state.
        if(mVideoInfoList.isEmpty()) {
            getData(null, false);
        }
    }

    @Override
    protected void onDeleteCollData(int pos, VMISVideoInfo videoInfo) {
        super.onDeleteCollData(pos, videoInfo);
        // Same rule as onDeleteData for deletions of collection entries.
        if (mVideoInfoList.isEmpty()) {
            getData(null, false);
        }
    }

    @Override
    protected void getParams(Bundle bundle)
    {

    }

    @Override
    protected void onDestroyFragment()
    {

    }

    @Override
    public void setFragmentTag() {
        // This tag is passed to VideoPlayActivity.start by click types 9 and 10.
        mFragmentTag = FragmentType.COLLECTION;

    }


    private void showDeleteDialog(String content){
       AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.tip)).setMessage(content).setPositiveButton(
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // On OK, the database rows are deleted first. Then each listed item is
                        // checked and the floating player is destroyed if that item is the one
                        // playing. The reload then finds nothing and shows the empty state.
                        FSDB.instance().getMyCollectionAPI().deleteAllCollection();
                        for (int i = 0; i < mVideoInfoList.size(); i++){

                            VMISVideoInfo vmisVideoInfo = mVideoInfoList.get(i);
                            if (shoudStopPlay(vmisVideoInfo)) {
                                FSPlayView fsPlayView = (FSPlayView) mActivity.getFlyingViewScheduler().getmFlyingView();
                                fsPlayView.onDestroy();
                                mActivity.getFlyingViewScheduler().getDissmisProcesser().setVisibility(View.GONE);
                            }
                        }
                        getData(null, false);
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; nothing is deleted.
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

}
