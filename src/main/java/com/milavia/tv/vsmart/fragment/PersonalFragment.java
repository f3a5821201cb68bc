/*
 * Personal-center screen: it shows the user's name and avatar, a points line, a horizontal list of
 * watch records, and rows that open other screens. After the views are bound, onActivityCreated
 * sets the context, registers for login and logout callbacks, and starts two requests: the record
 * list and the personal points record. Two flags block a second request of the same kind while one
 * is in flight. The subscriber callbacks and onDestroyView clear those flags. Showing the fragment
 * again, or login and logout events, refreshes the header and repeats the requests. Each request
 * builds a new subscriber, and a field keeps the latest one so onDestroyView can unsubscribe it.
 */
package com.milavia.tv.vsmart.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.milavia.tv.fscommon.appinfo.FSAppType;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fscommon.util.ToastUtils;
import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.entity.PC.PersonRecord;
import com.milavia.tv.fsnet.entity.PC.RecordEntity;
import com.milavia.tv.fsnet.entity.PC.RecordList;
import com.milavia.tv.fsnet.rest.FSCreditUtils;
import com.milavia.tv.fsnet.rest.PC;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.subscriber.FSFunc1;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.image.FSImageLoader;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.CancelAccountConformActivity;
import com.milavia.tv.vsmart.activity.CreditActivity;
import com.milavia.tv.vsmart.activity.FeedbackActivity;
import com.milavia.tv.vsmart.activity.LoginActivity;
import com.milavia.tv.vsmart.activity.PersonCollectionActivity;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.activity.PersonSettingActivity;
import com.milavia.tv.vsmart.adapter.RecordListAdapter;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.FSPageReporter;
import com.milavia.tv.vsmart.utils.ToastUtil;
import com.milavia.tv.vsmart.widget.FsBlurView;

import java.util.Iterator;
import java.util.List;

/**
 * 主页中个人中心页
 */
public class PersonalFragment extends Fragment implements FSUser.Login {
    private static final String TAG="PersonalFragment";
    /**
     * These codes go to PersonCollectionActivity.start and select the history list or the
     * collection list.
     */
    private static final int PERSON_HISTORY = 1;
    private static final int PERSON_COLLECTION = 2;
    @BindView(R.id.user_name)
    public TextView mUserName;
    @BindView(R.id.login_icon)
    public ImageView mLoginIcon;
    @BindView(R.id.transfer_view)
    FsBlurView transferView;
    @BindView(R.id.setting_container)
    LinearLayout settingContainer;
    @BindView(R.id.usercancel_ll)
    LinearLayout usercancel_ll;
    @BindView(R.id.record_list)
    RecyclerView recordList;
    @BindView(R.id.record_container)
    RelativeLayout recordContainer;
    @BindView(R.id.user_record)
    TextView userRecord;
    @BindView(R.id.status_bar)
    View status_bar;
    @BindView(R.id.login_header)
    ImageView mLoginHeader;
    /**
     * This is null until onActivityCreated, and both the requests and the views use it.
     */
    public Activity mContext;

    /**
     * Set when the record-list request starts, and cleared by its callbacks or by onDestroyView.
     */
    private boolean isRequestingData;

    /**
     * Same role as the flag above, for the points-record request.
     */
    private boolean isRequestingRecord;

    private Handler mHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
        // Binding must happen here, before onActivityCreated, because initViews and every callback
        // use the bound fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The context has to be set before initViews, which builds the layout manager and spacing
        // from it, and before any request.
        mContext = getActivity();
        mHandler = new Handler();
        // Registering lets FSUser call login and logout on this fragment until onDestroyView
        // unregisters it.
        FSUser.getInstance().register(this);
        initViews();
        getRecordData();

        getPersonRecord();
        new FSPageReporter().repotrPage("mine","", FSVPlusApp.mFSVPlusApp);
    }

    private void getPersonRecord() {
        // A request already in flight makes this a no-op, so repeated triggers do not stack
        // requests.
        if (isRequestingRecord) {
            return;
        }
        isRequestingRecord = true;
        // When there is no user info, the id and token stay empty but the request is still sent,
        // and the logout path relies on that.
        String user_id="";
        if(FSUser.getInstance().getUserInfo()!=null) user_id=FSUser.getInstance().getUserInfo().getUser_id();
        String token="";
        if(FSUser.getInstance().getUserInfo()!=null) token=FSUser.getInstance().getUserInfo().getToken();
        PC.instance().getPersonRecord(mContext,user_id,token , newRecordSubscriber());
    }

    /**
     * 观影记录数据请求
     */
    private void getRecordData() {
        if (isRequestingData) {
            return;
        }
        isRequestingData = true;
        // The function removes hidden entries from the response before the subscriber gets it; the
        // subscriber's second filter then finds nothing more to remove.
        PC.instance().getRecordList(new FSFunc1() {
            @Override
            public Object call(Object obj) {
                RecordList data = (RecordList) obj;
                List<RecordEntity> list = data.getList();
                filterData(list);
                data.setList(list);
                return obj;
            }
        }, newRecordListSubscriber());
    }

    /**
     * The answer to this request updates the points line, the same view that the points-record
     * request sets.
     */
    private void transferRecord(FSUserInfoEntity info) {
        PC.instance().creditTransfer(mContext, info.getUser_id(), info.getToken(), newTransSubscriber());

    }


    /**
     * Keeps only entries whose display value is exactly "1". For example, entries with display
     * "1", "0" and null leave only the first. The list is changed in place through the iterator,
     * so it must be modifiable.
     */
    private void filterData(List<RecordEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (Iterator<RecordEntity> iterator = list.iterator(); iterator.hasNext(); ) {
            RecordEntity entity = iterator.next();
            if(!TextUtils.equals("1",entity.getDisplay())){
                iterator.remove();
            }
        }
    }

    /**
     * The empty listeners absorb taps on these two containers so the taps do nothing.
     */
    private void initViews() {
        transferView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击
            }

        });
        settingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recordList.setLayoutManager(manager);
        // The first card is offset 18dp from the left and each later card 13dp from the one before
        // it.
        recordList.addItemDecoration(new SpaceItemDecoration(FSScreen.dip2px(mContext, 18),FSScreen.dip2px(mContext, 13)));
        // This is placeholder text until a points answer replaces it with the real value.
        userRecord.setText(getResources().getString(R.string.record_default_text) + "——" + getResources().getString(R.string.record_default_text_sorrow));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the page is reported and both requests run again; the
        // flags skip any request that is still running.
        if (!hidden) {
            new FSPageReporter().repotrPage("mine","", FSVPlusApp.mFSVPlusApp);
            getRecordData();
            getPersonRecord();
        }
    }

    @OnClick(R.id.user_name)
    public void onClickLogin(View view) {
        // The tap opens login only when nobody is logged in; for a logged-in user it does nothing.
        boolean isLogin = FSUser.getInstance().isLogin();
        if (!isLogin) {
            LoginActivity.start(getActivity());
        }
    }

    @OnClick(R.id.login_icon)
    public void onClickPhoto(View view) {
        boolean isLogin = FSUser.getInstance().isLogin();
        if (!isLogin) {
            LoginActivity.start(getActivity());
        }
    }

    @OnClick({R.id.layout_favorite, R.id.layout_setting, R.id.layout_feedback, R.id.layout_my_download,R.id.layout_shop
            , R.id.layout_watch_history,R.id.user_record,R.id.usercancel_ll})
    public void onPeronItemClick(View v) {
        // Dispatches on the view id, so each id listed in the annotation needs a case here to do
        // anything.
        switch (v.getId()) {
            case R.id.layout_favorite:
                PersonCollectionActivity.start(getActivity(), PERSON_COLLECTION);
                break;
            case R.id.layout_setting:
                PersonSettingActivity.start(getActivity());
                break;

            case R.id.layout_feedback:
                FeedbackActivity.start(getActivity());
                break;

            case R.id.layout_my_download:
                PersonDownloadActivity.start(getActivity(), "setting");
                break;
            case R.id.layout_shop:
                CreditActivity.start(mContext);
                //商城上报
                STAT.instance().reportEvent("homevideo", "mall", "", "", "", mContext);
                break;
            case R.id.layout_watch_history:
                PersonCollectionActivity.start(getActivity(), PERSON_HISTORY);
                break;
            case R.id.user_record:
                CreditActivity.start(mContext, "http://v.media.example/point/?");
                //积分详情页
                STAT.instance().reportEvent("homevideo", "integral", "", "", "", mContext);
                break;
            case R.id.usercancel_ll: //注销
                // Account cancellation needs a logged-in user; otherwise this shows a toast, opens
                // login and returns.
                boolean login = FSUser.getInstance().isLogin();
                if(!login)
                {

                    com.milavia.tv.fscommon.util.ToastUtils.toast(getActivity(), "请先登录再注销用户");

                    LoginActivity.start(getActivity());
                    return;
                }
                Intent intent=new Intent(getActivity(), CancelAccountConformActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void login(FSUserInfoEntity info) {
        // This can run before the views are bound, for example from setUserVisibleHint, so it does
        // nothing until they exist.
        if (mUserName == null || mLoginIcon == null || mLoginHeader == null) {
            return;
        }
        if (info != null) {
            if (info.getNickName() != null) {
                mUserName.setText(info.getNickName());
            }
            // The avatar is loaded only when the raw icon is non-null and the real icon URL is
            // non-empty; otherwise both images reset to defaults.
            if (info.getUser_icon() != null && !TextUtils.isEmpty(info.getRealIcon())) {
                FSImageLoader.displayPhoto(mContext, info.getRealIcon(), mLoginIcon);
                downloadImage(info.getRealIcon(), mLoginHeader);
            } else {
                mLoginIcon.setImageResource(R.drawable.topic_default_photo);
                mLoginHeader.setImageResource(R.drawable.bg_default_header);
            }
            //上报登录事件到积分墙
            FSCreditUtils.instance().reportCredit(FSVPlusApp.mFSVPlusApp, "login", FSUser.getInstance().getUserInfo().getUser_id(), FSUser.getInstance().getUserInfo().getToken());
            // The transfer and points requests both write the points line, so whichever answers
            // last sets the text.
            transferRecord(info);
            getPersonRecord();

        } else {
            mLoginIcon.setImageResource(R.drawable.topic_default_photo);
            mLoginHeader.setImageResource(R.drawable.bg_default_header);
        }

    }

    @Override
    public void logout() {
        if (mUserName == null || mLoginIcon == null || mLoginHeader == null) {
            return;
        }
        // Resets the header to the logged-out state and then refreshes the points line with empty
        // credentials.
        mUserName.setText(R.string.login_hint);
        mLoginIcon.setImageResource(R.drawable.topic_default_photo);
        mLoginHeader.setImageResource(R.drawable.bg_default_header);
        //aphone_v_popular隐藏演投按钮
        if(TextUtils.equals("aphone_v_popular",FSAppType.getName())){
            transferView.setVisibility(View.GONE);
        }
        getPersonRecord();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, the header is redrawn for the current login
        // state.
        if (isVisibleToUser) {
            if (FSUser.getInstance().isLogin()) {
                login(FSUser.getInstance().getUserInfo());
            } else {
                logout();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops login and logout callbacks from reaching views that are being torn
        // down.
        FSUser.getInstance().unRegister(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // Only the latest subscriber of each kind is kept, so only that one is unsubscribed here.
        if (transSubscriber != null) {
            transSubscriber.unsubscribe();
        }
        if (recordListSubscriber != null) {
            recordListSubscriber.unsubscribe();
        }
        if (recordSubscriber != null) {
            recordSubscriber.unsubscribe();
        }
        // Both flags are reset here because an unsubscribed request never runs the callback that
        // would clear them; without this, a recreated view could never request again.
        isRequestingData = false;
        isRequestingRecord = false;
    }

    private FSSubscriber recordSubscriber;

    /**
     * Shows the record as default text, valid value, then the closing text.
     * Each request gets a new subscriber (as below): one is unsubscribed after its first answer.
     * The field keeps the latest for onDestroyView.
     */
    private FSSubscriber newRecordSubscriber() {
        return recordSubscriber = new FSSubscriber() {
        @Override
        public void onSuccess(EntityBase obj) {
            isRequestingRecord = false;
            PersonRecord personRecord = (PersonRecord) obj;
            // Builds the points text from the default prefix, the valid value and the closing
            // text. For example, a valid value of 120 gives prefix, then "120", then the closing
            // text, replacing the placeholder's "——".
            userRecord.setText(getResources().getString(R.string.record_default_text) + personRecord.getValid() + getResources().getString(R.string.record_default_text_sorrow));
        }

        @Override
        public void onFailed(Throwable throwable) {
            isRequestingRecord = false;
            // A failure keeps the current text and only shows a toast.
            ToastUtil.show(mContext, getResources().getString(R.string.record_error_default_text));
        }
        };
    }

    private FSSubscriber recordListSubscriber;

    private FSSubscriber newRecordListSubscriber() {
        return recordListSubscriber = new FSSubscriber<RecordList>() {
        @Override
        public void onSuccess(RecordList obj) {
            isRequestingData = false;
            List<RecordEntity> list = obj.getList();
            filterData(list);
            // The container is shown only when filtering leaves at least one entry, and each
            // answer builds a new adapter.
            if (list != null && !list.isEmpty()) {
                recordContainer.setVisibility(View.VISIBLE);
                recordList.setAdapter(new RecordListAdapter(mContext, list,PersonalFragment.this));
            } else {
                recordContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFailed(Throwable throwable) {
            isRequestingData = false;
        }
        };
    }

    private FSSubscriber transSubscriber;

    private FSSubscriber newTransSubscriber() {
        // Unlike the other two requests, this one uses no in-flight flag, so every login starts a
        // new transfer request.
        return transSubscriber = new FSSubscriber() {
        @Override
        public void onSuccess(EntityBase obj) {
            PersonRecord record = (PersonRecord) obj;
            userRecord.setText(getResources().getString(R.string.record_default_text) + record.getValid() + getResources().getString(R.string.record_default_text_sorrow));
        }

        @Override
        public void onFailed(Throwable throwable) {

        }
        };
    }


    private void downloadImage(String imageUrl, ImageView container) {
        // An empty URL returns early, which leaves both the header image and the transfer view
        // unchanged.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        //aphone_v_popular显示演投按钮
        if(TextUtils.equals("aphone_v_popular",FSAppType.getName())){
            transferView.setVisibility(View.VISIBLE);
        }
        // The image loads asynchronously into the container that is passed in, which is the header
        // background here.
        Glide.with(mContext).load(imageUrl).into(container);
    }

    /**
     * Sets only the left offset of each item: position 0 gets the first spacing and every other
     * position gets the second.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int firstItemSpace;
        private int otherItemSpace;

        public SpaceItemDecoration(int firstSpace, int otherSpace) {
            this.firstItemSpace = firstSpace;
            this.otherItemSpace = otherSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildPosition(view);
            if (position != 0)
                outRect.left = otherItemSpace;
            else
                outRect.left = firstItemSpace;
        }
    }
}
