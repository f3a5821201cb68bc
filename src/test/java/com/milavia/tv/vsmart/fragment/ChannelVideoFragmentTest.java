package com.milavia.tv.vsmart.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.milavia.tv.vsmart.Host;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.MainActivity;
import com.milavia.tv.vsmart.activity.MainActivityTest;

import android.view.View;

import com.milavia.tv.fsdb.FSDB;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.fsplayview.FSPlayView;
import com.milavia.tv.fsnet.entity.VMIS.FeedAdCommonBean;
import com.milavia.tv.vsmart.widget.ADContainer;
import com.milavia.tv.vsmart.widget.RadioView;
import com.milavia.xm.ad.adview.FSMultiADView;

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

    static RadioView item(ChannelVideoFragment f, int index) {
        View v = f.mLayoutManager.findViewByPosition(f.mCommonAdapter.getHeaderCount() + index);
        return (RadioView) v;
    }

    @Test
    public void videoPlaysInlineAfterPreRollThenHistoryAndRelated() {
        MainActivity a = MainActivityTest.start("1");
        ChannelVideoFragment f = feed(a);
        View root = a.getWindow().getDecorView();
        VMISVideoInfo first = f.mVideoInfoList.get(0);
        item(f, 0).radioPic.performClick();
        FSPlayView player = a.getPlayView();
        boolean preRoll = false;
        for (int i = 0; i < 20 && !player.isPlaying(); i++) {
            preRoll |= a.fsSimpleView != null;
            MainActivityTest.settle();
            Host.surfaces(root);
        }
        assertTrue(preRoll && player.isPlaying());
        // past a third of the video a related one goes in after it
        await(() -> f.mVideoInfoList.get(1).isRelative());
        Host.surfacesGone(root);
        assertEquals(first.getMis_vid(), FSDB.instance().getPlayHistoryAPI().getAllPlayHistory(true).get(0).getMis_vid());
    }

    @Test
    public void feedAdAppearsInList() {
        ChannelVideoFragment f = feed(MainActivityTest.start("1"));
        // the ad's "3p5p2": first at the third item
        await(() -> f.mVideoInfoList.get(3) instanceof FeedAdCommonBean);
        int at = f.mCommonAdapter.getHeaderCount() + 3;
        f.mRecyclerView.scrollToPosition(at);
        MainActivityTest.settle();
        ADContainer card = (ADContainer) f.mLayoutManager.findViewByPosition(at);
        assertTrue(card.getChildAt(0) instanceof FSMultiADView);
    }
}
