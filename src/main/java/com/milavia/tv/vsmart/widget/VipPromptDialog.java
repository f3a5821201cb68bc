/*
 * Builds its layout in code in onCreate: a translucent dark panel with a ProgressBar above a text
 * taken from the type's string resource. The type is fixed at construction, and the user cannot
 * cancel the dialog.
 */
package com.milavia.tv.vsmart.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.vsmart.R;

/**
 * Small waiting dialog with a spinner and the message of its type, e.g. "logging in…". It stays
 * until the caller dismisses it.
 */
public class VipPromptDialog extends Dialog {

    private final VipDialogType mType;

    public VipPromptDialog(Activity activity, VipDialogType type) {
        super(activity);
        mType = type;
        // The back key and outside touches do not close it, so only a call to dismiss ends it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        int padding = FSScreen.dip2px(getContext(), 20);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        root.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText(mType.messageResId);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setPadding(0, padding / 2, 0, 0);
        root.addView(text);
        setContentView(root);
        if (getWindow() != null) {
            // Clears the default window background so only the panel shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Each constant maps to the string resource shown under the spinner; LOGINING is the only one.
     */
    public enum VipDialogType {
        LOGINING(R.string.vip_dialog_logining);

        final int messageResId;

        VipDialogType(int messageResId) {
            this.messageResId = messageResId;
        }
    }
}
