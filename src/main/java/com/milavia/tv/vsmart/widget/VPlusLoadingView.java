/*
 * Overlay that shows a loading spinner, a loading dialog panel, or an error or empty-state message
 * with image, hint and optional retry button. Construction inflates the layout into this
 * FrameLayout and binds the annotated fields through Butter Knife, keeping the unbinder for
 * destory. show(Type) makes the overlay visible and switches which child groups appear. Retry taps
 * go through the generated binder to onClick and on to the registered ILoadingListener. destory
 * nulls the bound fields, so show must not follow it, while setLoadingText checks for this.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milavia.tv.vsmart.R;

public class VPlusLoadingView extends FrameLayout {

    /**
     * States accepted by show(). Each case sets only the children it names, so views it skips keep
     * their state from the previous call.
     */
    public enum Type {
        /**
         * 数据解析错误
         */
        ERROR_DATA_FORMAT,

        /**
         * 网络错误
         */
        ERROR_NO_NET,

        /**
         * 没有数据
         */
        ERROR_NO_DATA,

        /**
         * 下载-没有数据
         */
        ERROR_NO_DATA_DOWNLOAD,

        /**
         * 下载-没有网络
         */
        ERROR_NO_NET_DOWNLOAD,
        /**
         * 无播放历史
         */
        NO_HISTORY_DATA,
        /**
         * 无收藏数据
         */
        NO_COLLECTION_DATA,
        /**
         * 无已下载数据
         */
        NO_DOWNLOADED_DATA,
        /**
         * 无正在下载的数据
         */
        NO_DOWNLOADING_DATA,
        /**
         * 正在加载
         */
        LOADING,
        /** 正在加载，显示dialog */
        LOADING_DIALOG,
        /**
         * 没有关注内容
         */
        NO_SUBSCRIBE_PCG,
        /**
         * 隐藏
         */
        GONE
    }

    /**
     * Registered through setLoadingListener; retry() runs on retry taps.
     */
    public interface ILoadingListener {

        /**
         * 点击重试按钮的回调
         */
        void retry();

        /**
         * 点击选项的回调
         */
        void option();

    }

    private Context mContext;

    private ILoadingListener mILoadingListener;

    /**
     * Returned by ButterKnife.bind and released once in destory.
     */
    private Unbinder mUbinder;

    // loading
    @BindView(R.id.loading_root)
    LinearLayout mLoadingRoot;

    @BindView(R.id.loading_indicator)
    ProgressBar mLoadingIndicator;

    @BindView(R.id.loading_text)
    TextView mLoadingText;

    @BindView(R.id.loading_dialog_root)
    LinearLayout mLoadingDialogRoot;

    // error
    @BindView(R.id.error_root)
    ViewGroup mErrorRoot;

    @BindView(R.id.error_image)
    ImageView mErrorImage;

    @BindView(R.id.error_text)
    TextView mErrorText;

    @BindView(R.id.error_retry)
    public TextView mErrorRetry;

    @BindView(R.id.error_hint)
    TextView mErrorHint;

    public VPlusLoadingView(Context context) {
        this(context, null);
    }

    public VPlusLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so the layout is inflated and bound whichever one is
     * used.
     */
    public VPlusLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        mContext = context;
        final LayoutInflater inflater = LayoutInflater.from(mContext);

        // With attachToRoot true, inflate adds the layout's views under this view and returns this
        // view, which the binder then searches for each id.
        this.mUbinder = ButterKnife.bind(this, inflater.inflate(R.layout.layout_loading_error_view, this, true));

        // Being clickable lets the overlay consume taps on its empty area instead of passing them
        // to views beneath it.
        setClickable(true);
    }

    /**
     * The generated binder calls this with the retry view; with no listener set, the tap is
     * ignored.
     */
    @OnClick({R.id.error_retry })
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.error_retry:
            if (mILoadingListener != null) {
                mILoadingListener.retry();
            }
            break;
        default:
            break;
        }
    }

    public void setLoadingListener(ILoadingListener l) {
        this.mILoadingListener = l;
    }

    /**
     * The null check covers calls after destory, which nulls the bound fields.
     */
    public void setLoadingText(String loadingString) {
        if (mLoadingText != null) {
            mLoadingText.setText(loadingString);
        }
    }

    /**
     * A null type returns at once without touching visibility. Any other type first makes the
     * whole overlay visible, so GONE hides it again and ERROR_DATA_FORMAT shows it with children
     * left as before.
     */
    public void show(Type type) {
        if (type == null) {
            return;
        }

        this.setVisibility(View.VISIBLE);

        switch (type) {

        // The four full error cases show the error group and hide the spinner and dialog groups,
        // then set image, hint and text. Only the no-data and no-network cases keep the retry
        // button.
        case ERROR_NO_DATA:
            mErrorRoot.setVisibility(View.VISIBLE);
            mLoadingRoot.setVisibility(View.GONE);
            mErrorRetry.setVisibility(View.VISIBLE);
            mErrorRetry.setText(mContext.getResources().getString(R.string.widget_retry));

            mErrorImage.setVisibility(View.VISIBLE);
            mErrorHint.setText(mContext.getResources().getString(R.string.data_error));
            mErrorHint.setVisibility(View.VISIBLE);

            mErrorImage.setImageResource(R.drawable.icon_no_data);
            mErrorText.setText(mContext.getResources().getString(R.string.error_no_data));
            mLoadingDialogRoot.setVisibility(View.GONE);
            break;
        case ERROR_NO_NET:
            mErrorRoot.setVisibility(View.VISIBLE);
            mLoadingRoot.setVisibility(View.GONE);
            mErrorText.setText(mContext.getResources().getString(R.string.error_no_net_not_download));
            mErrorRetry.setVisibility(View.VISIBLE);
            mErrorRetry.setText(mContext.getResources().getString(R.string.widget_retry));

            mErrorImage.setVisibility(View.VISIBLE);
            mErrorImage.setImageResource(R.drawable.icon_no_wlan);

            mErrorHint.setText(mContext.getResources().getString(R.string.net_error));
            mErrorHint.setVisibility(View.VISIBLE);
            mLoadingDialogRoot.setVisibility(View.GONE);
            break;
        case ERROR_NO_DATA_DOWNLOAD:
            mErrorRoot.setVisibility(View.VISIBLE);
            mLoadingRoot.setVisibility(View.GONE);
            mErrorRetry.setVisibility(View.GONE);

            mErrorImage.setVisibility(View.VISIBLE);
            mErrorImage.setImageResource(R.drawable.icon_download_not_open);
            mErrorHint.setText(mContext.getResources().getString(R.string.download_not_open_error_title));
            mErrorHint.setVisibility(View.VISIBLE);
            mErrorText.setText(mContext.getResources().getString(R.string.download_not_open_error));
            mLoadingDialogRoot.setVisibility(View.GONE);
            break;
        case ERROR_NO_NET_DOWNLOAD:
            mErrorRoot.setVisibility(View.VISIBLE);
            mLoadingRoot.setVisibility(View.GONE);
            mErrorRetry.setVisibility(View.GONE);

            mErrorImage.setVisibility(View.VISIBLE);
            mErrorImage.setImageResource(R.drawable.no_wifi_no_download);
            mErrorHint.setText(mContext.getResources().getString(R.string.net_error));
            mErrorHint.setVisibility(View.VISIBLE);
            mErrorText.setText(mContext.getResources().getString(R.string.download_notice_no_net));
            mLoadingDialogRoot.setVisibility(View.GONE);
            break;
        // Empty-list states change only text, retry, hint, image and dialog; mErrorRoot and
        // mLoadingRoot keep whatever state they already had.
        case NO_HISTORY_DATA:
            mErrorText.setText(mContext.getResources().getString(R.string.no_play_history_data));
            mErrorRetry.setVisibility(View.GONE);
            mErrorHint.setVisibility(View.GONE);
            mErrorImage.setVisibility(View.GONE);
            mLoadingDialogRoot.setVisibility(View.GONE);
            break;
        case NO_COLLECTION_DATA:
            mErrorText.setText(mContext.getResources().getString(R.string.no_collection_data));
            mErrorRetry.setVisibility(View.GONE);
            mErrorHint.setVisibility(View.GONE);
            mErrorImage.setVisibility(View.GONE);
            mLoadingDialogRoot.setVisibility(View.GONE);
            break;
        case NO_DOWNLOADED_DATA:
            mErrorText.setText(mContext.getResources().getString(R.string.no_downloaded_data));
            mErrorRetry.setVisibility(View.GONE);
            mErrorHint.setVisibility(View.GONE);
            mErrorImage.setVisibility(View.GONE);
            mLoadingDialogRoot.setVisibility(View.GONE);
            break;
        case NO_DOWNLOADING_DATA:
            mErrorText.setText(mContext.getResources().getString(R.string.no_downloading_data));
            mErrorRetry.setVisibility(View.GONE);
            mErrorHint.setVisibility(View.GONE);
            mErrorImage.setVisibility(View.GONE);
            mLoadingDialogRoot.setVisibility(View.GONE);
            break;

        // Spinner state hides the error group and the dialog; mLoadingText keeps whatever
        // setLoadingText last set.
        case LOADING:
            mErrorRoot.setVisibility(View.GONE);
            mLoadingRoot.setVisibility(View.VISIBLE);
            mLoadingIndicator.setVisibility(View.VISIBLE);
            mErrorHint.setVisibility(View.GONE);
            mErrorImage.setVisibility(View.GONE);
            mLoadingDialogRoot.setVisibility(View.GONE);
            break;
        // Dialog state shows mLoadingDialogRoot but leaves mLoadingRoot at its previous
        // visibility.
        case LOADING_DIALOG:
            mErrorRoot.setVisibility(View.GONE);
            mLoadingDialogRoot.setVisibility(View.VISIBLE);
            mErrorHint.setVisibility(View.GONE);
            mErrorImage.setVisibility(View.GONE);
            break;
        // Empty-subscription state shows only the error text inside the error group, with retry,
        // hint and image hidden.
        case NO_SUBSCRIBE_PCG:
            mErrorRoot.setVisibility(View.VISIBLE);
            mLoadingRoot.setVisibility(View.GONE);
            mErrorText.setText(mContext.getResources().getString(R.string.no_subscribe_data));
            mErrorRetry.setVisibility(View.GONE);
            mErrorHint.setVisibility(View.GONE);
            mErrorImage.setVisibility(View.GONE);
            mLoadingDialogRoot.setVisibility(View.GONE);
            break;
        case GONE:
            setVisibility(View.GONE);
            break;
        case ERROR_DATA_FORMAT:
        default:
            break;

        }

    }

    /**
     * Unbinds once and drops the reference, so repeat calls do nothing instead of reaching the
     * unbinder's already-cleared exception.
     */
    public void destory() {
        if (mUbinder != null) {
            mUbinder.unbind();
            mUbinder = null;
        }

    }
}
