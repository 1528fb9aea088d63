/*
 * Recreates what the device does around the app in Robolectric tests, because statics survive from
 * test to test in one JVM. It clears the app's and the libraries' singletons, reruns the startup
 * content provider, builds activities that other activities started, polls background work while
 * pumping the main looper, and keeps a local static HTTP server up for the app's downloads. Tests
 * call startCdn, then newProcess, then startProviders in setUp, since the provider initialises
 * state that newProcess has just cleared. follow and await are then used inside tests to move the
 * app forward.
 */
package com.cynetro.ink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.arch.core.internal.FastSafeIterableMap;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import ads.AdManager;

import app.catalog.CatalogEntry;
import app.catalog.GameCatalog;
import app.download.DownloadManager;
import app.download.ServerTimeSync;
import app.ink.config.RemoteConfigManager;

import firebase.FirebaseApp;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What Android (and this machine) does for the app: providers, started activities, the CDN stand-in. */
public final class TestHost {
    /**
     * One port serves both the server start and the liveness probe; if anything already listens
     * here, startCdn treats the server as running.
     */
    public static final int CDN_PORT = 8731;
    /**
     * Set at most once per JVM by startCdn and destroyed only by the shutdown hook, never by a
     * test.
     */
    private static Process cdn;

    /** The manifest's androidx-startup provider, as Android creates it before the first activity. */
    public static void startProviders() throws Exception {
        // AppInitializer keeps a static instance that remembers which initializers ran; clearing
        // it lets the provider create a fresh one and run them again for this test.
        Field instance = AppInitializer.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null); // survives across tests in one JVM
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    /** Starts each activity the shown one started, as Android would, and returns the newest. */
    public static Activity follow(Activity activity, Duration idle) {
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each start is handled once; the
        // loop ends when the newest activity started nothing, e.g. consent starts menu, menu
        // starts nothing, menu is returned.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // Reassigning the variable makes the next pass look at what the new activity
                // started; the earlier activity is left as it is.
                activity = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // Each new activity gets the given main-looper time for its posted work, which may
            // itself start the next activity.
            shadowOf(Looper.getMainLooper()).idleFor(idle);
        }
        return activity;
    }

    /** A new process for the app's singletons and the libraries' ones it uses (Robolectric keeps statics between tests). */
    public static void newProcess() throws Exception {
        // FirebaseApp's instance is a private field reached by reflection; the app's own
        // singletons below expose assignable static fields.
        Field firebase = FirebaseApp.class.getDeclaredField("instance");
        firebase.setAccessible(true);
        firebase.set(null, null);
        RemoteConfigManager.instance = null;
        AdManager.instance = null;
        // the catalog, downloads and server time, and the local broadcaster (still holding old receivers)
        GameCatalog.instance = null;
        CatalogEntry.registry.clear();
        DownloadManager.instance = null;
        ServerTimeSync.instance = null;
        // The syncing flag is cleared with the instance, so a sync left running by an earlier test
        // cannot hold back a new one.
        ServerTimeSync.syncing = false;
        // The broadcaster's static instance still holds receivers registered by activities of
        // earlier tests; clearing it lets this test's broadcasts reach only this test's receivers.
        Field broadcaster = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcaster.setAccessible(true);
        broadcaster.set(null, null);
        // WorkManager, which the app initialises itself on first use
        set(WorkManagerImpl.class, null, "sDefaultInstance", null);
        WorkManagerImpl.setDelegate(null);
        // the process lifecycle: no activity counted yet, and of its observers only the app (added in onCreate)
        Object app = RuntimeEnvironment.getApplication();
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        LifecycleRegistry registry = (LifecycleRegistry) owner.getLifecycle();
        Field observers = LifecycleRegistry.class.getDeclaredField("observerMap");
        observers.setAccessible(true);
        // Registration is checked before the observer map is replaced, because the empty
        // replacement drops every observer, including those left by earlier tests.
        boolean registered = ((FastSafeIterableMap) observers.get(registry)).contains(app);
        observers.set(registry, new FastSafeIterableMap<>());
        set(LifecycleRegistry.class, registry, "state", Lifecycle.State.INITIALIZED);
        set(ProcessLifecycleOwner.class, owner, "startedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "resumedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "pauseSent", true);
        set(ProcessLifecycleOwner.class, owner, "stopSent", true);
        // Re-added to a registry in INITIALIZED state with zero counters, the application again
        // gets the process events the new activities produce.
        if (registered) registry.addObserver((LifecycleObserver) app);
    }

    /**
     * Only fields declared on the given type are found, not inherited ones; pass null as target
     * for static fields.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Waits up to 20 s for a background thread's result, running the main looper meanwhile. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 400 tries with 50 ms sleeps give the 20 s limit; the main looper is idled after each
        // sleep so that results a background thread posts back can run.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is read once more after the loop so that a result arriving on the last
        // pass still counts.
        if (!condition.getAsBoolean()) throw new AssertionError("still waiting after 20 s");
    }

    /** The CDN stand-in: a static HTTP server on 127.0.0.1 serving stubs/cdn. */
    public static synchronized void startCdn() throws Exception {
        // The probe lets later test classes reuse a server an earlier one started in the same JVM.
        if (listening()) return;
        // The paths are relative to the working directory, so the tests must run from the project
        // root, where target also holds the server log.
        File root = new File("stubs/cdn").getAbsoluteFile();
        cdn = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(CDN_PORT), "--bind", "127.0.0.1",
                "--directory", root.getPath()).redirectErrorStream(true).redirectOutput(new File("target/cdn.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(cdn::destroy));
        // Waits up to 5 s (100 × 50 ms) for the port to accept; if it never does the method
        // returns quietly and later fetches fail instead.
        for (int i = 0; i < 100 && !listening(); i++) Thread.sleep(50);
    }

    private static boolean listening() {
        // A connection that opens counts as listening and is closed at once by try-with-resources;
        // any failure, such as a refused connect, counts as not listening.
        try (Socket ignored = new Socket("127.0.0.1", CDN_PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private TestHost() {}
}
