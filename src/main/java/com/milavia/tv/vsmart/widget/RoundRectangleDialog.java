package com.milavia.tv.vsmart.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.milavia.tv.vsmart.R;

/**
 * Rounded confirm dialog: a question with cancel (btn_dlg_alert_cancel) and confirm
 * (btn_dlg_multi_ok). Both buttons go to the listener, which tells them apart by id.
 */
public class RoundRectangleDialog extends Dialog implements View.OnClickListener {

    private final LeaveDialogListener mListener;

    public RoundRectangleDialog(Context context, int themeResId, LeaveDialogListener listener) {
        super(context, themeResId);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_round_rectangle);
        findViewById(R.id.btn_dlg_alert_cancel).setOnClickListener(this);
        findViewById(R.id.btn_dlg_multi_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClick(v);
        }
    }

    public interface LeaveDialogListener {
        void onClick(View v);
    }
}
