package com.cynetro.ink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;

import org.robolectric.Robolectric;

/** What Android (and this machine) does for the app: providers, started activities, the CDN stand-in. */
public final class TestHost {
    public static final int CDN_PORT = 8731;
    private static Process cdn;

    /** The manifest's androidx-startup provider, as Android creates it before the first activity. */
    public static void startProviders() throws Exception {
        Field instance = AppInitializer.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null); // survives across tests in one JVM
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    /** Starts each activity the shown one started, as Android would, and returns the newest. */
    public static Activity follow(Activity activity, Duration idle) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(idle);
        }
        return activity;
    }

    /** The CDN stand-in: a static HTTP server on 127.0.0.1 serving stubs/cdn. */
    public static synchronized void startCdn() throws Exception {
        if (listening()) return;
        File root = new File("stubs/cdn").getAbsoluteFile();
        cdn = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(CDN_PORT), "--bind", "127.0.0.1",
                "--directory", root.getPath()).redirectErrorStream(true).redirectOutput(new File("target/cdn.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(cdn::destroy));
        for (int i = 0; i < 100 && !listening(); i++) Thread.sleep(50);
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", CDN_PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private TestHost() {}
}
