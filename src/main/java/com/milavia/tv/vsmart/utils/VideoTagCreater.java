/*
 * Turns a video's comma-separated tag string into a row of TextView labels added to a parent,
 * keeping only labels that fit the remaining width. getTags splits the string, and insertTag
 * measures each label and adds it while space remains.
 */
package com.milavia.tv.vsmart.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fscommon.util.FSScreen;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;

public class VideoTagCreater {
    public static void insertTag(ViewGroup parent, int maxWidth, VMISVideoInfo videoInfo, Context context) {
        String[] tags=getTags(videoInfo);
        if (tags==null){
            return;
        }
        TextView textView=null;
        for (String s:tags){
            if (textView==null) {
                textView = new TextView(context);
                textView.setPadding(FSScreen.dip2px(context,10),0,FSScreen.dip2px(context,10),0);
                textView.setBackgroundResource(R.drawable.follow_category);
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(lp);
            }
            textView.setText(s);
            // measure(0,0) passes UNSPECIFIED for both sides, so the width is the label's natural
            // width, its 10dp side padding included.
            textView.measure(0,0);
            int w=textView.getMeasuredWidth();
            // A label too wide for what is left is skipped, but later shorter labels may still
            // fit: with 300 px and widths 120, 200, 90, the first and third are added and 90 px
            // remain.
            if (w>maxWidth){
                textView=null;
                continue;
            }else{
                maxWidth-=w;
                parent.addView(textView);
                // each added tag needs its own view
                textView=null;
            }
        }
    }

    /**
     * Returns null, not an empty array, when the tag string is empty or null, and insertTag then
     * adds nothing. Pieces are not trimmed, so spaces after commas stay in the labels.
     */
    public static String[] getTags(VMISVideoInfo videoInfo){
        String str=videoInfo.getTag();
        if (!TextUtils.isEmpty(str)){
            return str.split(",");
        }
        return null;
    }
}
