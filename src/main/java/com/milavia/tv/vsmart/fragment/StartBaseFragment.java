/*
 * Base fragment for start screens. It keeps its host context and activity, and holds a handler
 * that, on an AUTO_JUMP message, runs the install report and finishes the host activity. mActivity
 * is set in onActivityCreated, so the message must be handled after that.
 */
package com.milavia.tv.vsmart.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.utils.FSSoftwareReport;

/**
 * 启动页基类
 */
public class StartBaseFragment extends Fragment {
    private Context mContext;
    private Activity mActivity;
    protected final int AUTO_JUMP = 0;
    ProcessHander mProcessHander = new ProcessHander();
    FSSoftwareReport appReporter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
    }

    /**
     * 激活上报
     */
    private void reportInstallApp() {
        appReporter = new FSSoftwareReport();
        appReporter.startFindAndReport(FSVPlusApp.mFSVPlusApp);
    }

    protected class ProcessHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // AUTO_JUMP is 0, so this clears any queued duplicate jump messages before handling
            // this one.
            removeMessages(0);
            if (msg.what == AUTO_JUMP) {
                FSLogcat.i("FSAd", "去主页");
                reportInstallApp();
                mActivity.finish();
            }
        }
    }

}
