/*
 * Forwards ad click and exposure reports to FSAdReport, using the click and view monitor lists of
 * an FSADAdEntity.AD, and fills touch coordinates into click tracking URLs. Every report method
 * catches any Throwable and only logs it, so a bad cast or missing monitor never reaches the
 * caller. Click reports with coordinates pass a copy of the MacroEntity. Exposure-end reports
 * rewrite the t parameter of each selected view URL to the elapsed time in milliseconds, then send
 * it directly.
 */
package com.milavia.ad;

import android.support.annotation.NonNull;
import android.view.View;

import com.obrilor.video.entity.FSADAdEntity;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.report.FSAdReport;

import java.util.regex.Pattern;

public class FSAdCommon
{
    public final static String TAG = "FSAdBll";
    public final static String AD_COMMAND_OPEN = "open";
    public final static String AD_COMMAND_EXPOSURE = "exposure";

    /**
     * Reports a click without coordinates by passing null in place of a MacroEntity.
     */
    public static void reportClicks(FSADAdEntity.AD ad)
    {
        try
        {
            FSAdReport.getInstance().reportClicks(ad, ad.getMonitor().getClick(), null);
        }
        catch (Throwable e)
        {
            FSLogcat.e(TAG, "FSOnClickListener.onClick", e);
        }
    }

    /**
     * View size and touch-down/touch-up positions substituted into click URLs by
     * clickMacroReplacement. clone yields an independent copy, because every field is a primitive
     * int.
     */
    public static class MacroEntity implements Cloneable {
        public int width;
        public int height;
        public int downX;
        public int downY;
        public int upX;
        public int upY;

        public MacroEntity() {
        }

        @NonNull
        @Override
        public Object clone() {
            try {
                // Cannot fail, because the class implements Cloneable, so the RuntimeException
                // wrap is not reached in practice.
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String toString() {
            return "MacroEntity{" +
                    "width=" + width +
                    ", height=" + height +
                    ", downX=" + downX +
                    ", downY=" + downY +
                    ", upX=" + upX +
                    ", upY=" + upY +
                    '}';
        }

        public MacroEntity(int width, int height, int downX, int downY, int upX, int upY) {
            this.width = width;
            this.height = height;
            this.downX = downX;
            this.downY = downY;
            this.upX = upX;
            this.upY = upY;
        }
    }

    //宏替换
    public static String clickMacroReplacement(String oldUrl, MacroEntity macroEntity) {
        // Each placeholder is replaced everywhere it occurs: with width 320 and downX 15,
        // "a?w=__WIDTH__&x=__DOWN_X__" becomes "a?w=320&x=15". A null macroEntity throws before
        // the first replacement, so oldUrl comes back unchanged; a null oldUrl is caught and
        // returned as null.
        String newUrl = oldUrl;
        try {
            if (oldUrl.contains("__WIDTH__")) {
                newUrl = newUrl.replace("__WIDTH__", "" + macroEntity.width);
            }
            if (oldUrl.contains("__HEIGHT__")) {
                newUrl = newUrl.replace("__HEIGHT__", "" + macroEntity.height);
            }
            if (oldUrl.contains("__DOWN_X__")) {
                newUrl = newUrl.replace("__DOWN_X__", "" + macroEntity.downX);
            }
            if (oldUrl.contains("__DOWN_Y__")) {
                newUrl = newUrl.replace("__DOWN_Y__", "" + macroEntity.downY);
            }
            if (oldUrl.contains("__UP_X__")) {
                newUrl = newUrl.replace("__UP_X__", "" + macroEntity.upX);
            }
            if (oldUrl.contains("__UP_Y__")) {
                newUrl = newUrl.replace("__UP_Y__", "" + macroEntity.upY);
            }
        } catch (Throwable e) {
            FSLogcat.e(TAG, "FSOnClickListener.onClick", e);
        }

        return newUrl;
    }

public static void reportClicks(Object data, MacroEntity macroEntity)
{
    try
    {
        // Cast and clone run inside the try, so a null macroEntity or non-AD data is logged rather
        // than thrown.
        MacroEntity newMacroEntity = (MacroEntity) macroEntity.clone();
        FSADAdEntity.AD ad = (FSADAdEntity.AD) data;
        FSAdReport.getInstance().reportClicks(ad, ad.getMonitor().getClick(), newMacroEntity);
    }
    catch (Throwable e)
    {
        FSLogcat.e(TAG, "FSOnClickListener.onClick", e);
    }
}

    public static void reportExposes(Object data, int time, View view)
    {
        try
        {
            FSADAdEntity.AD ad = (FSADAdEntity.AD) data;
            FSAdReport.getInstance().reportExposes(ad, ad.getMonitor().getView(), time);
        }
        catch (Throwable e)
        {
            FSLogcat.e(TAG, "FSOnClickListener.onClick", e);
        }
    }

    /**
     * Delegates with time 0, which marks the start of the exposure.
     */
    public static void reportExposes(Object data, View view)
    {
        reportExposes((FSADAdEntity.AD) data, 0, view); //曝光上报时间根据传过来的参数，0为开始曝光时间
    }

    public static void reportExposesEnd(FSADAdEntity.AD ad, int time)
    {
        try
        {
            // Only views whose point is 0 are sent. The URL is changed in place on the entity, so
            // a second call rewrites the existing t value instead of appending another.
            for (FSADAdEntity.View view: ad.getMonitor().getView()) {
                if (view.getPoint() == 0) {
                    if (Pattern.compile("&t=[0-9]*").matcher(view.getUrl()).find()) {
                        // time is in seconds and becomes milliseconds: time 3 turns "...&t=0" into
                        // "...&t=3000", and a URL with no "&t=" gets "&t=3000" appended.
                        view.setUrl(view.getUrl().replaceAll("&t=[0-9]*", "&t=" + (time*1000)));
                    } else {
                        view.setUrl(view.getUrl() + "&t=" + (time*1000));
                    }
                    FSAdReport.getInstance().reportExposeDirect(view, time, ad.getMonitorUa());
                }
            }
        }
        catch (Throwable e)
        {
            FSLogcat.e(TAG, "FSOnClickListener.onClick", e);
        }
    }

    public static void reportExposesEnd(FSADAdEntity.AD ad, int time, int point)
    {
        try
        {
            for (FSADAdEntity.View view: ad.getMonitor().getView()) {
                // Sends every view whose point is at least the given point: with point 5, views at
                // 5 and 10 are sent and a view at 0 is not.
                if (view.getPoint() >= point) {
                    if (Pattern.compile("&t=[0-9]*").matcher(view.getUrl()).find()) {
                        view.setUrl(view.getUrl().replaceAll("&t=[0-9]*", "&t=" + (time*1000)));
                    } else {
                        view.setUrl(view.getUrl() + "&t=" + (time*1000));
                    }
                    FSAdReport.getInstance().reportExposeDirect(view, time, ad.getMonitorUa());
                }
            }
        }
        catch (Throwable e)
        {
            FSLogcat.e(TAG, "FSOnClickListener.onClick", e);
        }
    }

    /**
     * Returns the smaller of the two positions: feed 3 and expected 5 give 3, and equal values
     * return that value.
     */
    public static int getAdPosition(int intFeedPosition, int expectPosition)
    {
        if (expectPosition > intFeedPosition)
            return intFeedPosition;
        else
            return expectPosition;
    }
}
