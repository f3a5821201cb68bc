/*
 * Shows a confirm/cancel dialog whose message and button labels come from the constructor, and
 * reports the choice through CommonDialogCallBack. The constructor only stores the texts; views
 * are looked up and filled in onCreate, which runs when the dialog is first shown. Confirm clicks
 * go through onConform, while the cancel button, back key and outside touches all end in the
 * overridden cancel().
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
 *
 * 通用的mDialog
 */

public class CommonDialog extends Dialog implements View.OnClickListener {
    /**
     * Bound in onCreate, so these three views stay null until the dialog has been shown once.
     */
    Button mCancleButton;
    Button mConformButton;
    TextView mContentTextView;
    private CommonDialogCallBack mCommonDialogCallBack;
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
    public CommonDialog(Context context,CommonDialogCallBack commonDialogCallBack,String content,String cancelText,String conformText) {
        super(context);
        this.mCommonDialogCallBack = commonDialogCallBack;
        this.mCancleText = cancelText;
        this.mConfromText = conformText;
        this.mContentText = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog);
        // With both flags on, back presses and outside touches call the overridden cancel(), so
        // they report cancle() just like the cancel button.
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
        // The callback runs after the platform cancel, so the dialog is already cancelled when
        // cancle() is invoked.
        super.cancel();
        if (mCommonDialogCallBack != null) {
            mCommonDialogCallBack.cancle();
        }
        dismiss();
    }

    void onConform() {
        if (mCommonDialogCallBack != null) {
            mCommonDialogCallBack.conform();
        }
        dismiss();
    }


    public interface CommonDialogCallBack {
        void cancle();

        void conform();

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any other id falls to default and does nothing.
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
