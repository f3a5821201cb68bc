/*
 * Shows the three alert dialogs used when adding a download fails. Each method builds an
 * AlertDialog with a tip title, a message and two buttons, then shows it at once. Every button
 * dismisses the dialog. Some buttons also navigate: to the app settings, to the system settings or
 * to download management. The cancel button in the storage dialog removes the video instead. The
 * Context argument supplies the dialog and its strings, while the Activity or Context captured by
 * the listeners starts the next screen.
 */
package com.milavia.tv.vsmart.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.PersonDownloadActivity;
import com.milavia.tv.vsmart.activity.PersonSettingActivity;
import com.milavia.tv.vsmart.download.PersonDownloadCtl;
import com.milavia.tv.vsmart.fragment.CommonFragment;

/**
 * 添加下载失败时的提示框：非 WiFi、无网络、存储空间不足
 */
public class DownloadDialogUtils {

    /** 仅 WiFi 下载时处在移动网络：等待 WiFi，或去设置里打开移动网络下载 */
    public static void showNotWifiDialog(Context context, final Activity activity) {
        // The activity parameter is used only by the settings button, so it is captured as final
        // by that listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.tip))
                .setMessage(context.getString(R.string.downloading_net_mobile))
                .setPositiveButton(context.getString(R.string.wait_wifi), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getString(R.string.open_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the app's own settings screen, where mobile-network downloading
                        // can be switched on, and then closes the dialog.
                        PersonSettingActivity.start(activity);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /** 没有网络：确定，或打开系统设置 */
    public static void showNotNetDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.tip))
                .setMessage(context.getString(R.string.downloading_no_net))
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getString(R.string.open_mobile_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the system settings screen with the "android.settings.SETTINGS"
                        // intent action, launched from the context passed in; that context is
                        // therefore declared final.
                        context.startActivity(new Intent("android.settings.SETTINGS"));
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /** 存储空间不足：去下载管理清理，或取消刚加入的下载 */
    public static void showSdCardFullDialog(final VMISVideoInfo videoInfo, Context context, final Activity activity,
                                            final CommonFragment.FragmentType fragmentType) {
        // fragmentType is not used by the dialog itself; it is only passed on to
        // PersonDownloadActivity.start.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.tip))
                .setMessage(context.getString(R.string.downloading_size_full))
                .setPositiveButton(context.getString(R.string.clear_downloaded_videos), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PersonDownloadActivity.start(activity, fragmentType);
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel_download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Removes the video passed in from the download controller, so the
                        // download that could not fit is not left queued.
                        PersonDownloadCtl.getInstance().deleteVideo(videoInfo);
                    }
                });
        builder.create().show();
    }
}
