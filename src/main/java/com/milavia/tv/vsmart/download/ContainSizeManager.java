/*
 * Reads used and free storage for the download location and shows them in a view as a text line, a
 * usage progress bar and an optional low-space warning. The count methods query DownloadHelper
 * with FSDirManager's ROOT_DIR removed from the download path. They divide by 1024 and cache
 * two-decimal strings in smartStr and freeStr. anysnUpdateSizeView refreshes both caches before
 * posting ansynUpdateUi, which reads them, so the counts must run first.
 */
package com.milavia.tv.vsmart.download;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.tv.download.utils.DownloadHelper;
import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.vsmart.R;

import java.text.DecimalFormat;

public class ContainSizeManager {

    private View view;
    private RelativeLayout notifyText;

    private double free;
    private double obrilor;
    private DecimalFormat df;
    private String smartStr;
    private String freeStr;

    public ContainSizeManager(View view) {
        // Every constructor sets exactly two fraction digits, so 1.5 formats as 1.50.
        df = new DecimalFormat();
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
        this.view = view;
    }

    public ContainSizeManager(View view, RelativeLayout notifyText) {
        df = new DecimalFormat();
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
        this.view = view;
        this.notifyText = notifyText;
    }

    public ContainSizeManager() {
        df = new DecimalFormat();
        df.setMinimumFractionDigits(2);
        df.setMaximumFractionDigits(2);
    }

    /**
     * Also keeps the divided value in free, which ansynUpdateUi uses for the progress ratio.
     */
    public String countFreeSize() {
        free = DownloadHelper.getSdcardStorage(DownloadHelper.getDownloadPath().replace
        (FSDirManager.instance().ROOT_DIR, "")) / 1024D;
        if (df != null) {
            freeStr = df.format(free);
        }
        return freeStr;
    }

    /**
     * Returns the undivided storage figure as a string for parseDouble in ansynUpdateUi; nothing
     * is cached.
     */
    public String countFreeMBSize() {
        return DownloadHelper.getSdcardStorage(DownloadHelper.getDownloadPath().replace
                (FSDirManager.instance().ROOT_DIR, "")) + "";
    }

    public String countSizeChange(double size) {
        return df.format(size);
    }

    public String countObrilorSize() {
        obrilor = DownloadHelper.getSdUsedStorage(DownloadHelper.getDownloadPath().replace
        (FSDirManager.instance().ROOT_DIR, "")) / 1024D;
        if (df != null) {
            smartStr = df.format(obrilor);
        }
        return smartStr;
    }

    public void ansynHandlerSdcardSize() {
        anysnUpdateSizeView();
    }


    Runnable ansynUpdateUi = new Runnable() {
        @Override
        public void run() {
            // run() dereferences view, so it needs an instance built with a view; the no-argument
            // constructor suits only the count methods.
            TextView tv = (TextView) view.findViewById(R.id.available_space_tv);
            // Compares the undivided figure against 40. The warning is shown at or below it and
            // hidden above it.
            if (Double.parseDouble(countFreeMBSize()) <= 40 && notifyText != null) {
                notifyText.setVisibility(View.VISIBLE);
            } else if (notifyText != null) {
                notifyText.setVisibility(View.GONE);
            }
            if (tv != null) {
                tv.setText("占用空间" + smartStr + "G, 可用空间" + freeStr + "G");
            }

            ProgressBar progress = (ProgressBar) view.findViewById(R.id.available_space_bar);

            if (progress == null) {
                return;
            }
            // Progress is the used share of used plus free: 3 used and 1 free give 0.75, shown as
            // 75. A total of zero or less shows 0.
            if (obrilor + free > 0) {
                double d = obrilor / (obrilor + free);
                if(0 == d && 0 == free){
                    d = 10;
                }
                progress.setProgress((int) (d * 100));
            } else {
                progress.setProgress(0);
            }
        }
    };

    public void anysnUpdateSizeView() {
        countObrilorSize();
        countFreeSize();
        ansynUpdateHandler.post(ansynUpdateUi);
    }

    @SuppressLint("HandlerLeak")
    Handler ansynUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };
}
