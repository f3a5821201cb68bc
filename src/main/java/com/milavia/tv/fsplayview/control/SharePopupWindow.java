/*
 * Presents a share-platform picker as a popup over a video, dims the host activity while it is
 * open, and reports each platform tap or cancel as a statistics event. The constructor runs setup
 * in a fixed order: it initializes the FSShare singleton, feeds it the video data and view
 * placement, builds the SharePageView content, and then registers the dismiss hook and result
 * listener on that same singleton. Dismissing the popup restores full window opacity and destroys
 * the FSShare singleton, so each popup holds the share session from construction until dismissal.
 */
package com.milavia.tv.fsplayview.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsplayview.R;
import com.milavia.tv.fsplayview.business.ShareDataBuildHelper;
import com.obrilor.share.FSShare;
import com.obrilor.share.FSShareResultListener;
import com.obrilor.share.ShareConstants;
import com.obrilor.share.ui.FSShareView;
import com.obrilor.share.ui.SharePageView;

public class SharePopupWindow extends PopupWindow {
    private Context mContext;
    private FSShareResultListener mListener;
    private VMISVideoInfo mVideoInfo;
    private FSShareView.ShareViewPlaceType mShareType;
    private RelativeLayout mSharerelativeLayout;
    // 是否已经点击过分享平台
    private boolean mIsAlreadyClick = false;

    /**
     * Receives taps from the share page. platformId is compared against string resource ids, and
     * each matching platform sends its own event code with the video's report id.
     */
    SharePageView.OnSharePageClickListener mSharePageClickListener = new SharePageView.OnSharePageClickListener() {

        @Override
        public void onSharePageClick(int platformId) {
            // The flag is set before the null check, so a tap counts as a click even when there is
            // no video info to report.
            mIsAlreadyClick = true;

            if (mVideoInfo == null) {
                return;
            }

            if (platformId == R.string.share_plat_form_weixin) {  //微信好友
                STAT.instance().reportEvent("homevideo", "share", "wxhy", "", mVideoInfo.getReportId(), mContext);// 点击量统计
            }

            if (platformId == R.string.share_plat_form_weixin_friend_circle) {  //朋友圈
                STAT.instance().reportEvent("homevideo", "share", "pyq", "", mVideoInfo.getReportId(), mContext);// 点击量统计
            }

            if (platformId == R.string.share_plat_form_qq) {  //qq好友
                STAT.instance().reportEvent("homevideo", "share", "qqhy", "", mVideoInfo.getReportId(), mContext);// 点击量统计
            }

            if (platformId == R.string.share_plat_form_qq_space) {  //qq空间
                STAT.instance().reportEvent("homevideo", "share", "qqkj", "", mVideoInfo.getReportId(), mContext);// 点击量统计
            }

            if (platformId == R.string.share_plat_form_weibo) {  //微博
                STAT.instance().reportEvent("homevideo", "share", "weibo", "", mVideoInfo.getReportId(), mContext);// 点击量统计
            }
        }

        // Cancel closes the popup first, which through the dismiss listener restores opacity and
        // destroys the share session. Only then is the cancel event reported, and only if video
        // info exists.
        @Override
        public void onCancel() {
            dismiss();

            if (mVideoInfo == null) {
                return;
            }
            STAT.instance().reportEvent("homevideo", "share", "qx", "", mVideoInfo.getReportId(), mContext);// 点击量统计
        }
    };
    /**
     * width and height become the popup's fixed size. Being focusable and outside-touchable lets
     * it take key focus and be dismissed by a touch outside it.
     */
    public SharePopupWindow(Context mContext, int width, int height, VMISVideoInfo mVideoInfo,
            FSShareView.ShareViewPlaceType mShareType, FSShareResultListener mlistener) {
        super(mContext);
        this.mContext = mContext;
        this.mVideoInfo = mVideoInfo;
        this.mShareType = mShareType;
        this.mListener = mlistener;

        this.setWidth(width);
        this.setHeight(height);

        initGlobalShare();
        initShareData();

        initView();
        initListeners();

        setFocusable(true);
        setOutsideTouchable(true);
    }

    private void initListeners() {

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                destroy();
            }
        });

        // The result listener is set on the singleton, not on this window, so it hears results
        // from the shared FSShare instance.
        FSShare.getInstance().setShareResultListener(mListener);
    }

    private void initGlobalShare() {
        FSShare.getInstance().init(mContext, ShareConstants.ShareAppType.VSMART);
    }

    private void initView() {

        this.setBackgroundDrawable(new ColorDrawable());

        SharePageView mSharePageView = new SharePageView(mContext, mShareType);
        mSharePageView.setOnSharePageClickListener(mSharePageClickListener);
        this.setContentView(mSharePageView);
        // Dims the host activity to half opacity while the popup shows; destroy sets it back to
        // 1.0.
        initWindowAlpha(0.5f);
    }

    /**
     * 初始化窗口透明度
     *
     * @param alpha
     */
    private void initWindowAlpha(float alpha) {
        // Only an Activity context has a window to change, so any other context leaves the opacity
        // untouched.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = alpha; //透明度 0-1
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * This runs before initView, so the singleton already holds the video and placement by the
     * time SharePageView is created.
     */
    private void initShareData() {
        ShareDataBuildHelper shareDataBuildHelper = new ShareDataBuildHelper(mContext);
        shareDataBuildHelper.initShareVideo(mVideoInfo);
        FSShare.getInstance().setShareViewPlace(mShareType);
    }

    /**
     * Lets the caller tell, after dismissal, whether the user picked a platform rather than only
     * closing the popup.
     */
    public boolean getIsAlreadyClick() {
        return mIsAlreadyClick;
    }

    /**
     * Runs on every dismissal through the dismiss listener. A new popup re-runs the FSShare init
     * in its constructor.
     */
    public void destroy() {
        initWindowAlpha(1.0f);
        FSShare.getInstance().destroy();
    }

}
