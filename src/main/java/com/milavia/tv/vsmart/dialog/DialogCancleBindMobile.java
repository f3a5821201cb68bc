/*
 * Builds a two-button dialog from dialog_bind_mobile in the constructor. The cancle button only
 * closes it, while quit first notifies DialogCancleBindMobileCallback and then closes it.
 */
package com.milavia.tv.vsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.milavia.tv.vsmart.R;

public class DialogCancleBindMobile extends Dialog implements View.OnClickListener {
    DialogCancleBindMobileCallback mCallback;

    public DialogCancleBindMobile(@NonNull Context context, DialogCancleBindMobileCallback callback) {
        super(context);

        // Window features must be requested before setContentView, so the title is removed and the
        // background made transparent first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.dialog_bind_mobile);

        findViewById(R.id.cancle).setOnClickListener(this);
        findViewById(R.id.quit).setOnClickListener(this);
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                dismiss();
                break;
            case R.id.quit:
                // The callback may be null; the dialog closes either way.
                if (null != mCallback) {
                    mCallback.quit();
                }
                dismiss();
                break;
        }
    }

    public interface DialogCancleBindMobileCallback {
        void quit();
    }
}
