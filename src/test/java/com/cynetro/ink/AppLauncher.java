/*
 * Runs the app under Robolectric the way a phone launch would and saves the resulting screen as a
 * PNG. main runs the launch test through JUnitCore so the class also works as a program, printing
 * failures and turning the result into the exit status. launch starts TestHost's CDN and
 * providers, finds the launcher activity through the package manager and drives it through its
 * start lifecycle. It then advances the main looper and draws whichever activity is shown last.
 */
package com.cynetro.ink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.startup.InitializationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a phone does, with Robolectric as the host: the Application from the
 * manifest, the startup provider the manifest declares, then the launcher activity; runs the main
 * looper and saves a PNG of the screen. Run with `mvn -B -q test-compile exec:exec@run-app`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    public static void main(String[] args) {
        // Runs the class under RobolectricTestRunner, as its annotation selects.
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Any failure gives exit status 1, so the calling build step fails too.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        TestHost.startCdn();
        // Providers start before the activity is built, as they would in a real process start.
        TestHost.startProviders();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // The first matching activity is taken, and its class is loaded by name for buildActivity.
        String name = found.get(0).activityInfo.name;
        main.setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup drives create, start, resume and visible, so the view tree exists before drawing.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        // Advances the paused main looper's clock by three seconds, running delayed posts from the
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the screen is the newest activity the app started, if it moved on from the launcher
        Activity shown = TestHost.follow(activity, Duration.ofSeconds(3));
        View root = shown.getWindow().getDecorView();
        // Sized to the decor view. Native graphics mode makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The absolute path makes the printed location unambiguous, and mkdirs creates target if
        // it is missing.
        File out = new File("target/screen.png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen of " + shown.getClass().getName() + " saved to " + out);
    }
}
