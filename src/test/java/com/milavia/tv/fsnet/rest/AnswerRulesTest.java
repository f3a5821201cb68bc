/*
 * Robolectric tests for the FSNet REST layer against StandInServer, a local server reached through
 * the JVM http proxy properties. setUp starts that server on a free port and points the proxy at
 * it. It then initialises FSNet with the cache directory, app info, a fixed udid and a fixed MAC.
 * Result records which FSSubscriber callback fired. subscribe runs an Observable on the io
 * scheduler and delivers it on the main thread, and Result.await idles the main looper until a
 * callback arrives. The tests cover VMIS success, a 404 answer, a refused connection, and PUSER
 * login by SMS code.
 */
package com.milavia.tv.fsnet.rest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.milavia.tv.fscommon.appinfo.FSAppInfo;
import com.milavia.tv.fsnet.FSNet;
import com.milavia.tv.fsnet.entity.EntityBase;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.entity.VMIS.VMISVideoDataList;
import com.milavia.tv.fsnet.entity.VMIS.VideoInfoEntity;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The answer rules every screen rests on: success reaches onSuccess filled, a non-OK answer or no connection reaches onFailed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnswerRulesTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        proxyTo(server.port());
        // FSNet is initialised after the proxy properties are set, with the application's cache
        // directory path as its second argument.
        FSNet.instance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getCacheDir().getPath(), FSAppInfo.instance(), "test-udid", "00:11:22:33:44:55");
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void vmisSuccessFillsTheEntity() {
        Result<VMISVideoDataList> r = new Result<>();
        VMIS.instance().getVideoList("1", "101", "first", false, null, r);
        r.await();
        assertNull(r.failure);
        assertFalse(r.value.getVideos().isEmpty());
        assertFalse(r.value.getVideos().get(0).getTitle().isEmpty());
        // total comes back as a string and is parsed here. It must be at least the number of
        // videos in this page.
        assertTrue(Integer.valueOf(r.value.getTotal()) >= r.value.getVideos().size());
    }

    @Test
    public void vmisErrorAnswerOrNoConnectionFails() throws Exception {
        Result<VideoInfoEntity> notFound = new Result<>();
        VMIS.instance().getVideoInfo("no-such-video", notFound);
        notFound.await();
        assertNotNull(notFound.failure);
        assertTrue(notFound.failure.getMessage().contains("404"));

        // Closing the server and then binding and closing a ServerSocket yields a port with
        // nothing listening, so the next request's connection is refused and must reach onFailed.
        server.close();
        try (ServerSocket closed = new ServerSocket(0)) {
            proxyTo(closed.getLocalPort());
        }
        Result<VMISVideoDataList> offline = new Result<>();
        VMIS.instance().getVideoList("1", "101", "first", false, null, offline);
        offline.await();
        assertNotNull(offline.failure);
        // A new server is started so the field again refers to a running instance when tearDown
        // closes it.
        server = StandInServer.start(0);
    }

    @Test
    public void puserWrongCodeFailsAndRightCodeLogsIn() {
        String phone = "13800001111";
        Result<FSUserInfoEntity> sent = subscribe(PUSER.instance().queryLoginCode(phone, "", "abc123", "验证码 %s"));
        assertNull(sent.failure);

        // A wrong code must fail with a message containing 403.
        Result<FSUserInfoEntity> wrong = subscribe(PUSER.instance().loginByCode(phone, "0000000"));
        assertNotNull(wrong.failure);
        assertTrue(wrong.failure.getMessage().contains("403"));

        Result<FSUserInfoEntity> right = subscribe(PUSER.instance().loginByCode(phone, server.smsCode(phone)));
        assertNull(right.failure);
        assertFalse(right.value.getUser_id().isEmpty());
        assertFalse(right.value.getToken().isEmpty());
    }

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static <T extends EntityBase> Result<T> subscribe(rx.Observable<T> answer) {
        Result<T> r = new Result<>();
        // subscribeOn moves the request off the test thread, and observeOn posts the callbacks to
        // the main looper, where they run only when await idles it.
        answer.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(r);
        r.await();
        return r;
    }

    /** Records what reached the subscriber, on the main looper as the screens get it. */
    private static class Result<T extends EntityBase> extends FSSubscriber<T> {
        T value;
        Throwable failure;
        boolean done;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onFailed(Throwable e) {
            failure = e;
            done = true;
        }

        /**
         * Idles the main looper and sleeps 10 ms per round for up to 20 seconds, then fails with
         * "no answer" if no callback has fired.
         */
        void await() {
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
            assertTrue("no answer", done);
        }
    }
}
