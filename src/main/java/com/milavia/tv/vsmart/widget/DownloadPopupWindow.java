/*
 * Builds a full-width bottom sheet in code with a title, one tappable cell per definition, "my
 * downloads" and "download" buttons, and a cancel row. Definition codes and names come from two
 * parallel resource arrays read in the constructor. select keeps mSelected and the highlight in
 * step. setVideoInfo must be called before the popup is shown, so that the title, the video and
 * the preselected definition are set. By default the host activity's window is dimmed at
 * construction and restored on dismiss.
 */
package com.milavia.tv.vsmart.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;

/**
 * Bottom popup for downloading one feed video: pick a definition (the saved download definition
 * is preselected), then "download" hands the video and the chosen definition code and name to the
 * listener; "my downloads" asks the listener to open the download page.
 */
public class DownloadPopupWindow extends PopupWindow {

    /**
     * Highlight colour of the chosen definition, also used as the download button's background.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#FF5722");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final Activity mContext;
    private final IDownloadListener mListener;
    /**
     * When false, the activity window keeps full opacity both at construction and on dismiss.
     */
    private final boolean isChangeActivityBackground;
    /**
     * Parallel by index to mNames. mNames must be at least as long, or building the cells throws.
     */
    private final String[] mCodes;
    private final String[] mNames;
    /**
     * One cell per code, filled by createContentView. select relies on every slot being set.
     */
    private final TextView[] mDefinitionViews;
    private TextView mTitleView;
    /**
     * Index into mCodes and mNames; it stays 0 until select runs.
     */
    private int mSelected;
    private VMISVideoInfo mVideoInfo;

    public DownloadPopupWindow(Activity context, IDownloadListener listener) {
        this(context, listener, true);
    }

    public DownloadPopupWindow(Activity context, IDownloadListener listener, boolean isChangeActivityBackground) {
        super(context);
        mContext = context;
        mListener = listener;
        this.isChangeActivityBackground = isChangeActivityBackground;
        // Both arrays and mDefinitionViews must exist before createContentView below, which reads
        // all three.
        mCodes = context.getResources().getStringArray(R.array.definition_code);
        mNames = context.getResources().getStringArray(R.array.definition_name);
        mDefinitionViews = new TextView[mCodes.length];
        // This call also creates mTitleView, which setVideoInfo writes to.
        setContentView(createContentView());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focus, and with outside touches allowed, a tap outside the popup or the back key
        // dismisses it. The transparent background drawable lets the popup receive those outside
        // taps.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dimming happens when the popup is created, not when it is shown.
        if (isChangeActivityBackground) {
            backgroundAlpha(0.5f);
        }
        // Every dismiss path runs this: the buttons, cancel, an outside tap or back. It restores
        // full opacity only when dimming was requested.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (DownloadPopupWindow.this.isChangeActivityBackground) {
                    backgroundAlpha(1.0f);
                }
            }
        });
    }

    private View createContentView() {
        int padding = FSScreen.dip2px(mContext, 16);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, 0);

        mTitleView = newText(COLOR_NORMAL, 16);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        root.addView(mTitleView);

        LinearLayout definitions = new LinearLayout(mContext);
        definitions.setOrientation(LinearLayout.HORIZONTAL);
        definitions.setPadding(0, padding, 0, padding);
        // Each cell's listener captures its own final index, so a tap selects that definition. The
        // cells share the row width equally by weight.
        for (int i = 0; i < mCodes.length; i++) {
            final int index = i;
            TextView item = newText(COLOR_NORMAL, 14);
            item.setText(mNames[i]);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            mDefinitionViews[i] = item;
            definitions.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(definitions);

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView myDownload = newText(COLOR_NORMAL, 15);
        myDownload.setText(R.string.my_download);
        myDownload.setGravity(Gravity.CENTER);
        myDownload.setPadding(0, padding, 0, padding);
        myDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, and the listener then opens the download page.
                dismiss();
                if (mListener != null) {
                    mListener.start();
                }
            }
        });
        buttons.addView(myDownload, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView download = newText(Color.WHITE, 15);
        download.setText(R.string.btn_download);
        download.setGravity(Gravity.CENTER);
        download.setBackgroundColor(COLOR_SELECTED);
        download.setPadding(0, padding, 0, padding);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Nothing is downloaded when no video was set or the code array is empty.
                // Otherwise the listener receives the duration as fileSize, the selected code as
                // url and the selected name as pic.
                if (mListener != null && mVideoInfo != null && mCodes.length > 0) {
                    mListener.download(mVideoInfo, mVideoInfo.calculateDuration(), mCodes[mSelected], mNames[mSelected]);
                }
            }
        });
        buttons.addView(download, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        TextView cancel = newText(COLOR_NORMAL, 15);
        cancel.setText(R.string.cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, padding, 0, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView newText(int color, int sp) {
        TextView text = new TextView(mContext);
        text.setTextColor(color);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return text;
    }

    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < mDefinitionViews.length; i++) {
            // Exactly one cell gets the highlight colour and the selected state. An index out of
            // range still gets stored, but it leaves every cell unhighlighted.
            mDefinitionViews[i].setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
            mDefinitionViews[i].setSelected(i == index);
        }
    }

    /** 设置要下载的视频，并选中设置里的默认下载清晰度 */
    public void setVideoInfo(VMISVideoInfo videoInfo) {
        mVideoInfo = videoInfo;
        mTitleView.setText(videoInfo.getTitle());
        String defaultCode = FSPreference.instance().getString(FSPreference.PrefID.PREF_DOWNLOAD_DEFAULT_DEFINITION);
        // The first definition is used when the saved code matches none of the codes. If several
        // codes match, the last one wins; a saved code equal to mCodes[2] gives index 2.
        int index = 0;
        for (int i = 0; i < mCodes.length; i++) {
            if (TextUtils.equals(mCodes[i], defaultCode)) {
                index = i;
            }
        }
        select(index);
    }

    /**
     * Sets the alpha of the whole activity window, so everything behind the popup fades; 1.0
     * restores it.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Callbacks of the popup; both are skipped when the listener is null.
     */
    public interface IDownloadListener {
        /**
         * @param info     要下载的视频
         * @param fileSize 视频时长（毫秒）
         * @param url      清晰度代码（tv/dvd/hd/sdvd）
         * @param pic      清晰度名称
         */
        void download(VMISVideoInfo info, long fileSize, String url, String pic);

        /** 打开下载管理页 */
        void start();
    }
}
