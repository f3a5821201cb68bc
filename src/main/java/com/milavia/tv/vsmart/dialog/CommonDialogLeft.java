/*
 * Gives the same confirm/cancel behaviour as CommonDialog, drawn with the common_dialog_left
 * layout and reporting through CommonDialog.CommonDialogCallBack. Texts are stored by the
 * constructor and applied to the views in onCreate. Confirm goes through onConform, while the
 * cancel button, back key and outside touches all reach the overridden cancel().
 */
package com.milavia.tv.vsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;

/**
 * 通用mDialog，使用 common_dialog_left 布局
 */

public class CommonDialogLeft extends Dialog implements View.OnClickListener {
    Button mCancleButton;
    Button mConformButton;
    TextView mContentTextView;
    /**
     * Shares the callback type with CommonDialog, so one implementation can serve both dialogs;
     * null is allowed because every call is guarded.
     */
    private CommonDialog.CommonDialogCallBack mCommonDialogCallBack;
    private String mCancleText;
    private String mConfromText;
    private String mContentText;

    /**
     * 通用mDialog构造方法
     * @param context
     * @param commonDialogCallBack 按钮回调
     * @param content 文字内容
     * @param cancelText 取消按钮文字
     * @param conformText 确定按钮文字
     */
    public CommonDialogLeft(Context context, CommonDialog.CommonDialogCallBack commonDialogCallBack, String content, String cancelText, String conformText) {
        super(context);
        this.mCommonDialogCallBack = commonDialogCallBack;
        this.mCancleText = cancelText;
        this.mConfromText = conformText;
        this.mContentText = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the ids cancel, conform and text_content, since the findViewById
        // results below are used without null checks.
        setContentView(R.layout.common_dialog_left);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        mCancleButton = (Button) findViewById(R.id.cancel);
        mConformButton = (Button) findViewById(R.id.conform);
        mContentTextView = (TextView) findViewById(R.id.text_content);

        mCancleButton.setText(mCancleText);
        mConformButton.setText(mConfromText);
        mContentTextView.setText(mContentText);

        mConformButton.setOnClickListener(this);
        mCancleButton.setOnClickListener(this);

    }


    @Override
    public void cancel() {
        super.cancel();
        if (mCommonDialogCallBack != null) {
            mCommonDialogCallBack.cancle();
        }
        dismiss();
    }

    /**
     * Package-private and reached only from onClick for the conform id; it notifies before
     * dismissing.
     */
    void onConform() {
        if (mCommonDialogCallBack != null) {
            mCommonDialogCallBack.conform();
        }
        dismiss();
    }


    @Override
    public void onClick(View v) {
        // Any id other than the two buttons is ignored by the default branch.
        switch (v.getId()) {
            case R.id.conform:
                onConform();
                break;

            case R.id.cancel:
                cancel();
                break;
            default:
                break;
        }
    }
}
