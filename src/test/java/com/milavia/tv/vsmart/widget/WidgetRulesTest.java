/*
 * Checks two view rules under Robolectric. A SlideToggleButton calls its OnToggleChanged listener
 * for clicks but not for setToggleOn. A PerDownLoadingView row picks its texts from the state,
 * error code, rate and sizes of a VMISVideoPregressInfo. texts() flattens a row into the visible
 * texts it shows, so each assertion compares plain strings.
 */
package com.milavia.tv.vsmart.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.milavia.tv.vsmart.autodownload.VMISVideoPregressInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rules the settings toggles and the download rows rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetRulesTest {

    @Test
    public void toggleTellsItsListenerOnlyWhenTapped() {
        SlideToggleButton toggle = new SlideToggleButton(RuntimeEnvironment.getApplication());
        final List<Boolean> told = new ArrayList<>();
        toggle.setOnToggleChanged(new SlideToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                told.add(on);
            }
        });
        // the settings page restores stored states without any side effect
        toggle.setToggleOn(false);
        // Nothing is recorded here because setToggleOn(false) sets the state without calling the
        // listener.
        assertTrue(told.isEmpty());
        // These two clicks after setToggleOn(false) must report false first and then true, in that
        // order.
        toggle.performClick();
        toggle.performClick();
        assertEquals("[false, true]", told.toString());
    }

    /** The texts a row shows, in order. */
    private static String texts(android.view.View view) {
        // Each TextView adds its text followed by "|", so neighbouring texts can't run together. A
        // view that is neither a TextView nor a ViewGroup adds "".
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Only VISIBLE children are walked, so a GONE or INVISIBLE speed or state text
                // drops out of the result.
                if (group.getChildAt(i).getVisibility() == android.view.View.VISIBLE) {
                    sb.append(texts(group.getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }

    @Test
    public void downloadingRowShowsSpeedWhileRunningElseItsState() {
        Application app = RuntimeEnvironment.getApplication();
        // The row is built with null as its first and third arguments; only the Application is
        // given.
        PerDownLoadingView row = new PerDownLoadingView(null, app, null);
        VMISVideoPregressInfo info = new VMISVideoPregressInfo();
        info.setTitle("第一集");
        info.setState(3);
        // 300 × 1024 = 307200 is expected to show as "300KB/s", and 5 MiB of 20 MiB as
        // "5.0M/20.0M".
        info.setRate(300 * 1024);
        info.setDownloadSize(5 * 1024 * 1024);
        info.setTotalSize(20 * 1024 * 1024);
        row.setDownloadingData(info, false);
        assertEquals("第一集|300KB/s|5.0M/20.0M|", texts(row));
        // State 0 must show 等待中 and state 1 must show 已暂停.
        info.setState(0);
        row.setDownloadingData(info, false);
        assertTrue(texts(row).contains("|等待中|"));
        info.setState(1);
        row.setDownloadingData(info, false);
        assertTrue(texts(row).contains("|已暂停|"));
        // With state still 1, a non-zero error code (5) must show 下载失败 instead of the paused text.
        info.setErrorCode(5);
        row.setDownloadingData(info, false);
        assertTrue(texts(row).contains("|下载失败|"));
        // The error code stays 5, yet state 3 must bring the speed back, so the running state
        // outranks the error code.
        info.setState(3);
        row.setDownloadingData(info, false);
        assertTrue(texts(row).contains("|300KB/s|"));
    }
}
