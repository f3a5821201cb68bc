package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.IClickListener;

/**
 * Video card of the feeds and of the history and collection lists. It is the OldRadioView card
 * with an edit mode: while editing, a delete label over the still reports code 18 (remove the
 * item) and the share and more buttons are hidden.
 */
public class RadioView extends OldRadioView {

    private final TextView mDeleteView;

    public RadioView(Fragment fragment, Context context, final IClickListener listener) {
        super(fragment, context, listener);
        int padding = FSScreen.dip2px(context, 8);
        mDeleteView = new TextView(context);
        mDeleteView.setText(R.string.radio_view_delete);
        mDeleteView.setTextColor(Color.WHITE);
        mDeleteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mDeleteView.setBackgroundColor(Color.parseColor("#E53935"));
        mDeleteView.setPadding(padding * 2, padding, padding * 2, padding);
        mDeleteView.setVisibility(View.GONE);
        mDeleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(RadioView.this, getEntity(), IClickListener.COMMON_DELETE);
            }
        });
        radioContainer.addView(mDeleteView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * @param editMode 编辑状态：显示删除，隐藏分享和更多
     */
    public void setRadioData(VMISVideoInfo entity, boolean editMode) {
        super.setRadioData(entity);
        mDeleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        radioShare.setVisibility(editMode ? View.GONE : View.VISIBLE);
        setting.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }
}
