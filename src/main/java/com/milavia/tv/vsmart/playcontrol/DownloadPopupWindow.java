/*
 * Shows a popup over the player where the user picks a download definition and taps videos in a
 * list to queue them for download. show fills the definition tabs from the given resolutions,
 * highlights the default one, and installs a list click handler. On each tap that handler checks
 * for an existing task, free storage and network type before adding a VideoDownloadTask through
 * the app-wide download implementation. mCurDownloadDefinition is the shared state: the tab
 * handler replaces it and createDownloadTask reads it at tap time, so each task stores the
 * definition selected when its video was tapped. Warning and redirect dialogs appear only while
 * the popup is showing.
 */
package com.milavia.tv.vsmart.playcontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavia.tv.download.DownloadTask;
import com.milavia.tv.download.FSDownloadImpl;
import com.milavia.tv.download.tasks.VideoDownloadTask;
import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.PV.FSResolution;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsnet.rest.FSCreditUtils;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.activity.PersonSettingActivity;
import com.milavia.tv.vsmart.adapter.RelateSlideVideoAdapter;
import com.milavia.tv.vsmart.adapter.RelateVideoAdapter;
import com.milavia.tv.vsmart.download.ContainSizeManager;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.ToastUtil;

import java.util.List;

public class DownloadPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * The hosting activity inflates the layout and builds the dialogs, and its isFinishing flag is
     * checked before any activity is started or dialog shown.
     */
    private Activity mContext;
    private RecyclerView mDownloadVideosView;
    private RelateVideoAdapter mDownloadVideoAdapter;
    private TextView mTVDefinitionView;
    private TextView mDVDDefinitionView;
    private TextView mHDDefinitionView;
    private TextView mSDVDDefinitionView;
    /**
     * Definition used for new tasks. It is null until the first show, then set from
     * defaultResolution or a tab tap, and its code picks which tab is highlighted.
     */
    private FSResolution mCurDownloadDefinition;
    /**
     * Created at the end of each show and read only inside the list click handler, which can only
     * run after show returns, so it is set by the time a video is tapped.
     */
    private ContainSizeManager mContainSizeManager;
    private boolean mIsLowStoragePrompt = true;
    private ImageView mDVDDefViewDivider;
    private ImageView mHDDefViewDivider;
    private ImageView mSDVDefViewDivider;

    /**
     * The content is inflated first; focusable and outside-touchable then let the window be
     * dismissed with the back key or by touching outside it.
     */
    public DownloadPopupWindow(Activity context, int width, int height) {
        super(context);
        mContext = context;
        setWidth(width);
        setHeight(height);
        initView();
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private void initView() {
        View popupWindow = LayoutInflater.from(mContext).inflate(R.layout.player_download_view, null);
        mDownloadVideosView = (RecyclerView) popupWindow.findViewById(R.id.player_download_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDownloadVideosView.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the list does not pass its scroll events to an
        // enclosing scrolling parent.
        mDownloadVideosView.setNestedScrollingEnabled(false);

        mTVDefinitionView = (TextView) popupWindow.findViewById(R.id.tv_definition_textview);
        mTVDefinitionView.setOnClickListener(this);

        mDVDDefinitionView = (TextView) popupWindow.findViewById(R.id.dvd_definition_textview);
        mDVDDefinitionView.setOnClickListener(this);

        mHDDefinitionView = (TextView) popupWindow.findViewById(R.id.hd_definition_textview);
        mHDDefinitionView.setOnClickListener(this);

        mSDVDDefinitionView = (TextView) popupWindow.findViewById(R.id.sdvd_definition_textview);
        mSDVDDefinitionView.setOnClickListener(this);

        ImageView download_popupwindow_close = (ImageView) popupWindow.findViewById(R.id.download_popupwindow_close);
        download_popupwindow_close.setOnClickListener(this);

        TextView into_download_more = (TextView) popupWindow.findViewById(R.id.into_download_more);
        into_download_more.setOnClickListener(this);

        mDVDDefViewDivider = (ImageView) popupWindow.findViewById(R.id.dvd_definition_divider);
        mHDDefViewDivider = (ImageView) popupWindow.findViewById(R.id.hd_definition_divider);
        mSDVDefViewDivider = (ImageView) popupWindow.findViewById(R.id.sdvd_definition_divider);
        // A non-null background is set so that outside-touch dismissal works on older platform
        // versions, where PopupWindow ignores outside touches without one.
        setBackgroundDrawable(new ColorDrawable());
        setContentView(popupWindow);
    }

    /**
     * Configures the popup's contents but does not display the window itself. It returns before
     * touching any view when videos is null or empty, which leaves the previous state in place.
     * position is the index of the video now playing; the adapter marks that row and the list
     * scrolls to it.
     */
    public void show(final List<FSResolution> resolutions, final List<VMISVideoInfo> videos, FSResolution defaultResolution, int position) {
        if (videos == null || videos.size() == 0) {
            return;
        }
        // Each known code makes its tab visible; tabs are only made visible here and are not
        // hidden.
        int size = resolutions.size();
        for (int i = 0; i < size; i++) {
            if (resolutions.get(i).code.equals("tv")) {
                mTVDefinitionView.setVisibility(View.VISIBLE);
            } else if (resolutions.get(i).code.equals("dvd")) {
                mDVDDefinitionView.setVisibility(View.VISIBLE);
                // A divider is drawn before a tab only when the tab is not first in the list. For
                // codes [dvd, hd], dvd is at index 0 and loses its divider, while hd at index 1
                // keeps its divider. The tv tab has no divider.
                if (i == 0 || resolutions.size() == 1) {
                    mDVDDefViewDivider.setVisibility(View.GONE);
                }else {
                    mDVDDefViewDivider.setVisibility(View.VISIBLE);
                }
            } else if (resolutions.get(i).code.equals("hd")) {
                mHDDefinitionView.setVisibility(View.VISIBLE);
                if (i == 0 || resolutions.size() == 1) {
                    mHDDefViewDivider.setVisibility(View.GONE);
                }else {
                    mHDDefViewDivider.setVisibility(View.VISIBLE);
                }
            } else if (resolutions.get(i).code.equals("sdvd")) {
                mSDVDDefinitionView.setVisibility(View.VISIBLE);
                if (i == 0 || resolutions.size() == 1) {
                    mSDVDefViewDivider.setVisibility(View.GONE);
                }else {
                    mSDVDefViewDivider.setVisibility(View.VISIBLE);
                }
            }
        }

        // The old highlight must be cleared before the field is overwritten, because
        // setCurDefinitionUnselected finds the tab by the stored code. On the first call nothing
        // is selected yet, so this step is skipped.
        if (mCurDownloadDefinition != null) {
            setCurDefinitionUnselected();
        }
        mCurDownloadDefinition = defaultResolution;

        // A code outside the four known ones leaves every tab unhighlighted, but it is still used
        // for downloads.
        switch (mCurDownloadDefinition.code) {
            case "tv":
                setTextViewSelected(mTVDefinitionView);
                break;
            case "dvd":
                setTextViewSelected(mDVDDefinitionView);
                break;
            case "hd":
                setTextViewSelected(mHDDefinitionView);
                break;
            case "sdvd":
                setTextViewSelected(mSDVDDefinitionView);
                break;
        }
        // A fresh adapter is created on every call, replacing the previous adapter and its click
        // handler.
        mDownloadVideoAdapter = new RelateVideoAdapter(mContext, videos);
        mDownloadVideoAdapter.setmIsDownloadWindow(true);
        mDownloadVideosView.setAdapter(mDownloadVideoAdapter);
        mDownloadVideoAdapter.setCurPosition(position);

        mDownloadVideoAdapter.setmSlideVideoClick(new RelateSlideVideoAdapter.SlideVideoClick() {
            @Override
            public void onClick(int position) {
                final VMISVideoInfo info = videos.get(position);
                // Reported on every tap, before any checks, with a 1-based index as a string:
                // tapping position 0 sends "1".
                STAT.instance().reportDownload(mCurDownloadDefinition.code, position + 1 + "", "play", info.getReportId(), mContext);
                FSDownloadImpl downloadImpl = FSVPlusApp.mFSVPlusApp.getFSDownloadImpl();
                // Without a download implementation, the tap is only reported and nothing else
                // happens.
                if (downloadImpl != null) {
                    DownloadTask task = downloadImpl.getTaskByVideoId(info.getMis_vid());
                    if (task != null) {
                        // An existing task for the same video blocks a new one. A task in state 2
                        // gets one message and any other state gets a different one.
                        if (task.getState() == 2) {
                            ToastUtil.show(mContext, R.string.player_download_done);
                        } else {
                            ToastUtil.show(mContext, R.string.player_download_exit);
                        }
                    } else {
                        // Free space is read as a megabyte string, and an empty result aborts. At
                        // 256 or more, the low-storage flag is cleared. Between 100 and 256, a
                        // warning shows once and sets the flag, so later taps stay silent until
                        // space climbs back to 256. At 100 or less, the full-storage dialog shows
                        // and no task is added. For example, 180 warns on the first tap only, and
                        // 90 blocks.
                        String strFreeMBSize = mContainSizeManager.countFreeMBSize();
                        if (TextUtils.isEmpty(strFreeMBSize)) return;
                        if (Double.parseDouble(strFreeMBSize) >= 256) {
                            FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256, false);
                        } else if ((Double.parseDouble(strFreeMBSize) < 256) && (Double.parseDouble(strFreeMBSize) > 100)) {
                            if (!FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256)) {
                                ToastUtil.show(mContext, R.string.player_download_memory_prompt);
                                FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_LESS_256, true);
                            }
                        } else if (Double.parseDouble(strFreeMBSize) <= 100) {
                            showCantDownloadDialog();
                            return;
                        }
                        /**
                         * 非wifi下载提示
                         */
                        FSDevice.Network.Type type = FSDevice.Network.getType(FSVPlusApp.mFSVPlusApp.getApplicationContext());
                        // The network type is read before the task is added. The task is queued
                        // whatever the type is; the type only picks the message shown afterwards.
                        downloadImpl.addTask(createDownloadTask(info));
                        // Credit is reported with the user's id and token when logged in, and with
                        // empty strings otherwise.
                        if (FSUser.getInstance().getUserInfo() != null)
                            FSCreditUtils.instance().reportCredit(FSVPlusApp.mFSVPlusApp, "download", FSUser.getInstance().getUserInfo().getUser_id(), FSUser.getInstance().getUserInfo().getToken());
                        else
                            FSCreditUtils.instance().reportCredit(FSVPlusApp.mFSVPlusApp, "download", "", "");
                        // Passes the tapped position to the adapter only after the task has been
                        // queued.
                        mDownloadVideoAdapter.setDownloadPosition(position);
                        if (type == FSDevice.Network.Type.WIFI) {
                            ToastUtil.show(mContext, R.string.player_download_already_add);
                        } else if (type == FSDevice.Network.Type.MOBILE) {
                            // On mobile data, the only-under-wifi preference chooses between a
                            // dialog leading to settings and a plain warning toast.
                            if (FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI)) {
                                show3GDialog();
                            } else {
                                ToastUtil.show(mContext, R.string.mobile_download_prompt);
                            }
                        } else {
                            // Any type other than WIFI or MOBILE gets the no-network dialog.
                            showNetErrorDialog();
                        }
                    }
                }
            }
        });

        mDownloadVideosView.scrollToPosition(position);
        mContainSizeManager = new ContainSizeManager();
    }

    /**
     * Builds a video task from the tapped video and the definition selected at the moment of the
     * tap. misVid and videoId both take getMis_vid, and downloadType is fixed at 1 for tasks made
     * here.
     */
    private DownloadTask createDownloadTask(VMISVideoInfo video) {
        VideoDownloadTask task = new VideoDownloadTask();
        VideoDownloadTask.VideoDownloadTaskAttachObject taskAttachObject =
                new VideoDownloadTask.VideoDownloadTaskAttachObject();
        task.setDisPalyName(video.getName());
        task.setTemplate(video.getTemplate());
        taskAttachObject.misVid = video.getMis_vid();
        taskAttachObject.videoId = video.getMis_vid();
        taskAttachObject.title = video.getName();
        taskAttachObject.still = video.getStill();
        taskAttachObject.playnum = video.getPlaynum();
        taskAttachObject.duration = video.getDuration();
        taskAttachObject.definitionName = mCurDownloadDefinition.name;
        taskAttachObject.definitionCode = mCurDownloadDefinition.code;
        taskAttachObject.downloadType = 1;
        task.setAttachObject(taskAttachObject);
        return task;
    }

    /**
     * Used on mobile data when the only-under-wifi preference is on, after the task has already
     * been queued. The positive button opens PersonSettingActivity and the negative only closes.
     * Like the other two dialogs, it is built every time but shown only while the popup is showing
     * and the activity is not finishing.
     */
    private void show3GDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.tip))
                .setMessage(mContext.getResources().getString(R.string.player_3g_download_prompt))
                .setPositiveButton(mContext.getString(R.string.open_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (!mContext.isFinishing())
                            PersonSettingActivity.start(mContext);
                    }
                }).setNegativeButton(mContext.getString(R.string.wait_wifi), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        Dialog dialog = builder.create();
        if (this.isShowing() && !mContext.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Used when the network type is neither wifi nor mobile, after the task was queued. Its
     * negative button opens the system Settings screen through Settings.ACTION_SETTINGS.
     */
    private void showNetErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.tip))
                .setMessage(mContext.getResources().getString(R.string.downloading_no_net))
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(mContext.getString(R.string.open_mobile_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
                dialogInterface.dismiss();
            }
        });
        Dialog dialog = builder.create();
        if (this.isShowing() && !mContext.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Used when free space is 100 MB or less, and no task is added. The positive button opens
     * PersonDownloadActivity with the source tag "play".
     */
    private void showCantDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.tip))
                .setMessage(mContext.getResources().getString(R.string.downloading_size_full))
                .setPositiveButton(mContext.getString(R.string.clear_downloaded_videos), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (!mContext.isFinishing())
                            PersonDownloadActivity.start(mContext, "play");
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel_download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        Dialog dialog = builder.create();
        if (this.isShowing() && !mContext.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Highlights a tab with a fixed text color, a bold typeface and an underline drawable below
     * it. setTextViewUnselected reverses all three.
     */
    private void setTextViewSelected(TextView textView) {
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTypeface(null, Typeface.BOLD);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.player_download_definition_underline);
        drawable.setBounds(5, 5, 5, 5);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
    }

    /**
     * Clears the highlight of the tab matching the stored code, so mCurDownloadDefinition must be
     * non-null when this is called.
     */
    private void setCurDefinitionUnselected() {
        switch (mCurDownloadDefinition.code) {
            case "tv":
                setTextViewUnselected(mTVDefinitionView);
                break;
            case "dvd":
                setTextViewUnselected(mDVDDefinitionView);
                break;
            case "hd":
                setTextViewUnselected(mHDDefinitionView);
                break;
            case "sdvd":
                setTextViewUnselected(mSDVDDefinitionView);
                break;
        }
    }

    private void setTextViewUnselected(TextView textView) {
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTypeface(Typeface.DEFAULT);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * The two navigation ids return before the highlight is touched. Any other id first clears the
     * current tab, and a tab id then sets a new definition with the same code string checked in
     * show and highlights that tab.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.into_download_more) {
            if (!mContext.isFinishing())
                PersonDownloadActivity.start(mContext, "play");
            return;
        } else if (id == R.id.download_popupwindow_close) {
            this.dismiss();
            return;
        }
        setCurDefinitionUnselected();
        if (id == R.id.tv_definition_textview) {
            mCurDownloadDefinition = new FSResolution("流畅", "tv");
            setTextViewSelected(mTVDefinitionView);
        } else if (id == R.id.dvd_definition_textview) {
            mCurDownloadDefinition = new FSResolution("标清", "dvd");
            setTextViewSelected(mDVDDefinitionView);
        } else if (id == R.id.hd_definition_textview) {
            mCurDownloadDefinition = new FSResolution("高清", "hd");
            setTextViewSelected(mHDDefinitionView);
        } else if (id == R.id.sdvd_definition_textview) {
            mCurDownloadDefinition = new FSResolution("超清", "sdvd");
            setTextViewSelected(mSDVDDefinitionView);
        }
    }

    /**
     * Moves the adapter's current-play mark; it does nothing until show has created an adapter.
     */
    public void setPlayPosition(int position) {
        if (mDownloadVideoAdapter != null) {
            mDownloadVideoAdapter.setCurPosition(position);
        }
    }
}
