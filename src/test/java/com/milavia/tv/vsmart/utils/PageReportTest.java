/*
 * Sends page views through FSPageReporter and reads them back from the StandInServer's recorded
 * reports for the stat host. setUp sets the proxy properties and then initialises FSNet with the
 * Robolectric application, its cache directory and fixed device strings. pageReports polls for up
 * to 20 seconds and keeps only reports that carry an "fr" key. The test waits for the first report
 * before causing the second, so list order matches the order of the calls.
 */
package com.milavia.tv.vsmart.utils;

import static org.junit.Assert.assertEquals;

import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fsnet.FSNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** Page views reach the stat host with the page the user came from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageReportTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        FSNet.instance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getCacheDir().getPath(), FSAppInfo.instance(), "test-udid", "00:11:22:33:44:55");
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Returns early once count reports are seen; on timeout it returns fewer, so callers assert
     * the size.
     */
    private List<Map<String, String>> pageReports(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        List<Map<String, String>> pages = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            // The list is rebuilt from reports() on every pass, so repeated passes never add a
            // report twice.
            pages.clear();
            for (Map<String, String> report : server.reports("stat.vendor.example")) {
                if (report.containsKey("fr")) {
                    pages.add(report);
                }
            }
            if (pages.size() >= count) {
                break;
            }
            Thread.sleep(20);
        }
        return pages;
    }

    @Test
    public void eachPageIsReportedWithThePreviousOneAsReferrer() throws Exception {
        new FSPageReporter().repotrPage("history", "", RuntimeEnvironment.getApplication());
        // Waiting here makes the history report index 0, ahead of the one caused below.
        pageReports(1);
        // Three separate reporter instances are used, so the referrer must come from state held
        // beyond any one instance.
        new FSPageReporter().setConcernMorePosition(true);
        // back on the follow tab, which was left on "find more"
        new FSPageReporter().resumeConcern();
        List<Map<String, String>> pages = pageReports(2);
        assertEquals(2, pages.size());
        assertEquals("more", pages.get(1).get("page"));
        assertEquals("history", pages.get(1).get("fr"));
    }
}
