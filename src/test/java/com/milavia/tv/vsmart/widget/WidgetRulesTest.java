package com.milavia.tv.vsmart.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rules the settings toggles rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // FSVPlusApp compiles with issue 11 on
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
        assertTrue(told.isEmpty());
        toggle.performClick();
        toggle.performClick();
        assertEquals("[false, true]", told.toString());
    }
}
