/*
 * Opens the interest picker, waits for its tags to load, clicks the first two and then the confirm
 * button. It then checks that the stored interest preference is the two tags' view tags joined by
 * a comma, and that the screen finishes.
 */
package com.milavia.tv.vsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterestActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    @Test
    public void interestsArePickedAndStored() {
        Host.device(RuntimeEnvironment.getApplication());
        InterestActivity a = Robolectric.buildActivity(InterestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InterestActivity.class)).setup().get();
        ViewGroup tags = a.findViewById(R.id.interest_tag_layout);
        // Tags arrive asynchronously, so this polls up to 40 rounds of MainActivityTest.settle
        // until at least two exist; the clicks below assume child views 0 and 1 are present.
        for (int i = 0; i < 40 && tags.getChildCount() < 2; i++) MainActivityTest.settle();
        tags.getChildAt(0).performClick();
        tags.getChildAt(1).performClick();
        a.findViewById(R.id.interest_select_ok).performClick();
        assertEquals(tags.getChildAt(0).getTag() + "," + tags.getChildAt(1).getTag(),
                FSPreference.instance().getString(FSPreference.PrefID.PREF_INTEREST_ITEMS));
        assertTrue(a.isFinishing());
    }
}
