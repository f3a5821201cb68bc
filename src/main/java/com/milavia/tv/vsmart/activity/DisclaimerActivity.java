/*
 * Shows disclaimer text read from the asset "disclaimer.txt" and closes when its button is tapped.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSFile;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;

public class DisclaimerActivity extends BaseActivity implements View.OnClickListener {

    private TextView textView;

    public static void start(Context context) {
        Intent intent = new Intent(context, DisclaimerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_disclaimer);
        textView = (TextView) findViewById(R.id.disclaimer_text);
        findViewById(R.id.disclaimer_btn).setOnClickListener(this);
        execute();
    }

    /**
     * The asset is read in doInBackground, off the UI thread, and only onPostExecute, on the UI
     * thread, sets the text; any error from setText is swallowed.
     */
    private void execute() {
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                return FSFile.readAssets(DisclaimerActivity.this,"disclaimer.txt");
            }

            @Override
            protected void onPostExecute(String content) {
                super.onPostExecute(content);
                try {
                    textView.setText(content);
                } catch (Throwable ignore) {
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Only the disclaimer button is registered with this listener, so any click here closes
        // the screen.
        finish();
    }

}
