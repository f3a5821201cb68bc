package com.milavia.tv.vsmart.fragment;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.MainActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChannelVideoFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    static void await(BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) MainActivityTest.settle();
        assertTrue(done.getAsBoolean());
    }

    static ChannelVideoFragment feed(MainActivity a) {
        a.findViewById(R.id.navi_bar_main_layout).performClick();
        MainActivityTest.settle();
        ViewPager pager = a.findViewById(R.id.main_viewpager);
        await(() -> pager.getAdapter().getCount() > 1);
        Fragment main = a.getSupportFragmentManager().findFragmentByTag("MainFragment");
        await(() -> first(main) != null && !first(main).mVideoInfoList.isEmpty());
        return first(main);
    }

    private static ChannelVideoFragment first(Fragment main) {
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof ChannelVideoFragment && f.getUserVisibleHint()) return (ChannelVideoFragment) f;
        }
        return null;
    }

    @Test
    public void channelFeedLoadsAndLoadsMore() {
        MainActivity a = MainActivityTest.start("1");
        ChannelVideoFragment f = feed(a);
        f.mRecyclerView.smoothScrollToPosition(f.mRecyclerView.getAdapter().getItemCount() - 1);
        await(() -> {
            try {
                return Host.server().requests().stream().anyMatch(r -> r.contains("channelhome") && r.contains("pg=2"));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
