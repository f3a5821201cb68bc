/*
 * Wraps a Dialog built from dialog_privacy with the disclaimer style, created once by the private
 * constructor reached through newInstance. The two content links open FSUserH5Activity in
 * agreement or privacy mode. The refuse and okay buttons only forward to iOperateCallBack and
 * leave closing the dialog to the caller. If inflation fails, mDialog stays null, so the public
 * show, query and dismiss methods check it first. The back key dismisses the dialog and finishes
 * the host Activity.
 */
package com.milavia.tv.vsmart.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.FSUserH5Activity;

public class DialogPrivacy implements View.OnClickListener {
    private static final String TAG = "Disclaimer";
    /**
     * Host Activity: used to build the dialog, as the context for FSUserH5Activity.start, and
     * finished on back.
     */
    private Activity mContext;
    Dialog mDialog = null;
    TextView textView;

    iOperateCallBack mIOperateCallBack;

    public interface iOperateCallBack{
        void confirm();
        void refuse();
    }

    public void setOperateCallBack(iOperateCallBack iOperateCallBack){
        this.mIOperateCallBack = iOperateCallBack;
    }


    public static DialogPrivacy newInstance(Activity context){
        return new DialogPrivacy(context);
    }

    private DialogPrivacy(Activity context) {
        mContext = context;
        initView();
    }

    public void show(){
        execute();
    }

    /**
     * Displays the dialog built in initView; does nothing when inflation failed.
     */
    public void showAgreementH5(){
        if (null != mDialog) {
            mDialog.show();
        }
    }

    public boolean isShowing(){
        return ( null != mDialog && mDialog.isShowing() );
    }

    public void dismiss(){
        if( null != mDialog && mDialog.isShowing() ){
            mDialog.dismiss();
        }
    }

    private void execute() {
    }

    private void initView(){
        // If inflating the layout throws, this returns early: mDialog is cleared to null
        // and textView stays null.
        mDialog = new Dialog(mContext, R.style.disclaimer);
        try {
            mDialog.setContentView(R.layout.dialog_privacy);
        }catch (Exception e){
            if (null != e.getMessage() && e.getMessage().contains("webview")){
                FSLogcat.e(TAG, "webview cause crash");
            }
            mDialog = null;
            return;
        }
        textView = (TextView)mDialog.findViewById(R.id.disclaimer_text);

        mDialog.findViewById(R.id.content_agreement).setOnClickListener(this);
        mDialog.findViewById(R.id.content_privacy).setOnClickListener(this);
        mDialog.findViewById(R.id.refuse_btn).setOnClickListener(this);
        mDialog.findViewById(R.id.okay_btn).setOnClickListener(this);

        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key code 4 is KeyEvent.KEYCODE_BACK. The dialog is dismissed and the Activity
                // finished, and any exception from finish() is swallowed. Returning true consumes
                // the key, so the default back handling does not also run.
                if( keyCode == 4) {
                    dialog.dismiss();
                    try {
                        mContext.finish();
                    }catch (Exception e){

                    }
                    return true;
                }else {
                    return false;
                }
            }
        });


    }

    private void showDisclaimer(String disclaimercn) {
        textView.setText(disclaimercn);
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.content_agreement:
                FSUserH5Activity.start(mContext,FSUserH5Activity.Model.AGREEMENT);
                break;
            case R.id.content_privacy:
                FSUserH5Activity.start(mContext,FSUserH5Activity.Model.PRIVACY);
                break;
            // Neither refuse nor okay dismisses the dialog here; the callback, when set, must call
            // dismiss() if the dialog should close.
            case R.id.refuse_btn:
                if(null != mIOperateCallBack){
                    mIOperateCallBack.refuse();
                }
                break;
            case R.id.okay_btn:
                if(null != mIOperateCallBack){
                    mIOperateCallBack.confirm();
                }
                break;
        }
    }


}
