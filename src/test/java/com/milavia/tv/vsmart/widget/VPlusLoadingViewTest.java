/*
 * Builds the loading view in a plain Activity and shows it first as NO_HISTORY_DATA, then as
 * ERROR_NO_NET. It checks which of its roots is visible, the message text and that retry calls the
 * listener.
 */
package com.milavia.tv.vsmart.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The loading/error overlay inflates its layout, binds it and switches between its states. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VPlusLoadingViewTest {

    @Test
    public void emptyListMessageThenErrorWithRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VPlusLoadingView view = new VPlusLoadingView(activity);
        // A one-element array, because the anonymous listener can only capture an effectively
        // final local.
        final int[] retries = {0};
        view.setLoadingListener(new VPlusLoadingView.ILoadingListener() {
            @Override public void retry() { retries[0]++; }
            @Override public void option() { }
        });

        view.show(VPlusLoadingView.Type.NO_HISTORY_DATA);
        TextView text = view.findViewById(R.id.error_text);
        assertEquals(View.VISIBLE, view.findViewById(R.id.error_root).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.loading_root).getVisibility());
        assertEquals(activity.getString(R.string.no_play_history_data), text.getText().toString());

        view.show(VPlusLoadingView.Type.ERROR_NO_NET);
        TextView retry = view.findViewById(R.id.error_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // performClick runs the listener synchronously, so the count is already 1.
        retry.performClick();
        assertEquals(1, retries[0]);
    }
}
