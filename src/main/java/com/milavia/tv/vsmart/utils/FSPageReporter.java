package com.milavia.tv.vsmart.utils;

import android.content.Context;

import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.rest.STAT;

/**
 * 页面浏览上报（STAT "page"）。fr 是上一个上报的页面，所以状态在进程内共享：
 * 每次 new 出来的 reporter 都接着上一次的页面。
 */
public class FSPageReporter {

    private static String sLastPage = "";
    // 关注页当前停在"发现更多"时为 true
    private static boolean sConcernMore = false;

    /**
     * @param page 页面名
     * @param id   页面所属的频道或专题 id，没有时为 ""
     */
    public void repotrPage(String page, String id, Context context) {
        String fr = sLastPage;
        sLastPage = page;
        STAT.instance().reportPage(id, page, fr, context);
    }

    /** 回到主页的某个 tab 时重新上报该页 */
    public void resumeFr(String page) {
        repotrPage(page, "", FSNetConfig.getContext());
    }

    /** 回到关注 tab：上报当前停留的子页 */
    public void resumeConcern() {
        repotrPage(sConcernMore ? "more" : "subscribe", "", FSNetConfig.getContext());
    }

    public void setConcernMorePosition(boolean more) {
        sConcernMore = more;
    }
}
