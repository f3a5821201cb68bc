package com.milavia.tv.vsmart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.IBinder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.tv.download.FSDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import standin.StandInServer;

/**
 * The host's part, shared by the start and the tests: what the device and the system do, no app logic.
 * The stand-in server behind the JVM proxy, the download service bound as the system binds it, the media
 * player knowing a file's length, the storage, and a surface for each shown SurfaceView.
 */
public final class Host {
    private static StandInServer server;
    private static final Set<View> surfaced = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private static final Set<Object> answered = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    private Host() {
    }

    /** Starts the stand-in server once per JVM and points the JVM proxy at it. */
    public static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = StandInServer.start(0);
        }
        // each call, since a test with its own server may have moved the proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** The network loses the servers: the stand-in goes and connections to it are refused, until server() brings a new one. */
    public static synchronized void serversGone() {
        if (server != null) {
            server.close();
            server = null;
        }
    }

    /** The system's part for an app that was just created: its service binds, its media plays. */
    public static void device(Application app) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 200));
        ShadowStatFs.registerStats("/", 1 << 22, 1 << 21, 1 << 21); // 16 GB storage, 8 GB free
        wifi(app, true);
        // created without running the main looper, so the app's pending bind gets the real binder
        boolean bindDelivered = shadowOf(Looper.getMainLooper()).isIdle();
        FSDownloadService service = Robolectric.buildService(FSDownloadService.class).get();
        service.onCreate();
        IBinder binder = service.onBind(null);
        ComponentName name = new ComponentName(app, FSDownloadService.class);
        try {
            // a pending bind answer holds the default connection data of its time (no binder yet): fill it in
            Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
            Field f = ShadowInstrumentation.class.getDeclaredField("defaultServiceConnectionData");
            f.setAccessible(true);
            Object data = f.get(instrumentation);
            for (String field : new String[] {"componentNameForBindService", "binderForBindService"}) {
                Field g = data.getClass().getDeclaredField(field);
                g.setAccessible(true);
                g.set(data, field.startsWith("binder") ? binder : name);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
        if (bindDelivered) {
            // the app's bind was answered before the host had the service: connect it now
            for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
                connection.onServiceConnected(name, binder);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's download manager as an app targeting Android 7+ meets it: reading a download's local file name is
     * refused (Robolectric's answers a placeholder text). For @Config(shadows = ...).
     */
    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public String getString(int column) {
                    if (column == getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)) {
                        throw new SecurityException("COLUMN_LOCAL_FILENAME is deprecated");
                    }
                    return super.getString(column);
                }
            };
        }
    }

    /** The system's download manager: fetches each waiting download to its file (through the proxy) and tells the app. */
    public static void downloads(Application app) throws IOException {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        try (Cursor c = dm.query(new DownloadManager.Query())) {
            while (c.moveToNext()) {
                long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
                DownloadManager.Request request = shadowOf(dm).getRequest(id);
                if (shadowOf(request).getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                    continue;
                }
                try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                    Files.copy(in, new File(shadowOf(request).getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's network: Wi-Fi, or else mobile data. */
    public static void wifi(Application app, boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The device loses its network: none is active, and nothing answers its requests until {@link #server()}. */
    public static void offline(Application app) throws IOException {
        try (java.net.ServerSocket gone = new java.net.ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(gone.getLocalPort()));
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The system's permission dialog, answered "allow": grants the activity's last request and reports it, once. */
    public static void permissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || !answered.add(request)) {
            return;
        }
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The device turns to the orientation the activity asked for, and tells the activity. */
    public static void rotate(ActivityController<? extends Activity> controller) {
        int o = controller.get().getRequestedOrientation();
        boolean land = o == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || o == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || o == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || o == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        int small = Math.min(config.screenWidthDp, config.screenHeightDp);
        int large = Math.max(config.screenWidthDp, config.screenHeightDp);
        config.orientation = land ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        config.screenWidthDp = land ? large : small;
        config.screenHeightDp = land ? small : large;
        controller.configurationChange(config);
    }

    /** Takes the surface of each surfaced SurfaceView under root away, as when its window goes. */
    public static void surfacesGone(View root) {
        if (root instanceof SurfaceView && surfaced.remove(root)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) root).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceDestroyed(holder);
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                surfacesGone(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    /** Gives each shown SurfaceView under root its surface, once. */
    public static void surfaces(View root) {
        if (root instanceof SurfaceView && root.isShown() && surfaced.add(root)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) root).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 0, root.getWidth(), root.getHeight());
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                surfaces(((ViewGroup) root).getChildAt(i));
            }
        }
    }
}
