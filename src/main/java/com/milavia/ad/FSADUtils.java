/*
 * Small helpers for the ad code: a null-safe emptiness test for collections, a splitter that
 * breaks a string on any of several separator characters, and a measure pass for views not yet
 * laid out.
 */
package com.milavia.ad;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 广告工具
 */
public class FSADUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 按separators中任一字符拆分, 去掉空项, 如 "0.2,0.7，0.2" -> [0.2, 0.7, 0.2]
     */
    public static ArrayList<String> string2ArrayList(String content, String separators) {
        ArrayList<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(content)) {
            return list;
        }
        StringBuilder item = new StringBuilder();
        // The loop runs one step past the end so the last item is flushed too; e.g. "a,, b " with
        // separators "," gives [a, b], because the empty item is dropped and " b " is trimmed.
        for (int i = 0; i <= content.length(); i++) {
            if (i == content.length() || separators.indexOf(content.charAt(i)) >= 0) {
                String s = item.toString().trim();
                if (!s.isEmpty()) {
                    list.add(s);
                }
                item.setLength(0);
            } else {
                item.append(content.charAt(i));
            }
        }
        return list;
    }

    /**
     * 未布局的view先测量, 之后可读getMeasuredWidth/Height
     */
    public static void measureView(View view) {
        // UNSPECIFIED with size 0 puts no limit on the view, so it measures to the size it wants.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
