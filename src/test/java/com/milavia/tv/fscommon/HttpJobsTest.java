/*
 * Robolectric tests for two config jobs: FSConfig downloading the general config file, and
 * FSPlayPreference fetching the play strategy as JSON. Each request goes through a local
 * HttpServer that the JVM-wide http proxy properties point at, so the app's real host name reaches
 * the test server unchanged in the Host header. The handler logs each request and answers two
 * known paths, returning 404 for any other. Because the jobs finish off the test thread, await
 * polls a condition while idling the main looper.
 */
package com.milavia.tv.fscommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.milavia.tv.fscommon.config.FSConfig;
import com.milavia.tv.fscommon.config.FSDirManager;
import com.milavia.tv.fscommon.config.FSPreference;
import com.obrilor.playsdk.config.FSPlayPreference;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** FSHttp file download and FSDas JSON requests, through the proxy setting as the app reaches a server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpJobsTest {
    private HttpServer server;
    /**
     * Handler threads append to this list while the test thread reads it, so the handler adds
     * under the list's lock.
     */
    private final List<String> requests = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free loopback port, which is read back for the proxy
        // setting below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            synchronized (requests) {
                // Each entry is the Host header plus raw path plus "?query" when present, e.g.
                // "po.vendor.example/v5/config/general?cl=…", the form the tests compare against.
                requests.add(exchange.getRequestHeaders().getFirst("Host") + uri + (query == null ? "" : "?" + query));
            }
            // Routing is by path prefix: the general config gets a one-line ini body, the init
            // path gets the play JSON, and anything else gets null and therefore a 404.
            String body = uri.startsWith("/v5/config/general") ? "ad_launch_maxtime=7\n"
                    : uri.startsWith("/v5/config/init") ? "{\"uc\":\"42\",\"play\":\"hd\",\"download\":\"dvd\"}" : null;
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no response body; otherwise the exact byte
            // count is sent with status 200.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The proxy properties apply to the whole JVM, which is why tearDown clears them before
        // stopping the server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        app = RuntimeEnvironment.getApplication();
        FSPreference.instance().init(app);
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /**
     * Checks the condition first, then fails once 5 seconds have passed; each retry idles the main
     * looper so callbacks posted there can run, then sleeps 20 ms.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void configUpdateDownloadsAndReplacesTheLocalConfig() throws Exception {
        com.milavia.tv.fscommon.appinfo.FSAppType.init((short) 1, "aphone_v_smart");
        FSDirManager.instance().init(app);
        final File local = new File(FSDirManager.instance().getPath(FSDirManager.WorkDir.CONFIG), "config.ini");
        // Deleting the file first means the exists check can pass only after this update has
        // written it.
        local.delete();

        FSConfig.getInstance().update();
        await(local::exists);

        // The first logged request must be the general config path carrying a cl query, addressed
        // to the server's real host name.
        assertTrue(requests.get(0).startsWith("po.vendor.example/v5/config/general?cl="));
        assertEquals("ad_launch_maxtime=7\n", new String(java.nio.file.Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        // within the update interval a second call sends nothing
        FSConfig.getInstance().update();
        // After 200 ms the log must still hold just the one request, so the second update inside
        // the interval sends nothing.
        Thread.sleep(200);
        assertEquals(1, requests.size());
    }

    @Test
    public void playPreferenceTakesTheServerStrategy() throws Exception {
        // The play SDK's own FSPreference is initialised before FSPlayPreference reads or writes
        // any value.
        com.obrilor.video.config.FSPreference.getInstance().init(app);
        final FSPlayPreference pref = FSPlayPreference.getInstance();
        pref.update();
        // The wait ends when the definition from the JSON appears, after which uc "42" and
        // download "dvd" from the same answer must also be stored.
        await(() -> "hd".equals(pref.getString(FSPlayPreference.PreferenceID.PREF_PLAY_DEFAULT_DEFINITION)));
        assertEquals("42", pref.getString(FSPlayPreference.PreferenceID.PREF_UC));
        assertEquals("dvd", pref.getString(FSPlayPreference.PreferenceID.PREF_DOWNLOAD_DEFAULT_DEFINITION));
        assertEquals("po.vendor.example/v5/config/init", requests.get(0));
    }
}
