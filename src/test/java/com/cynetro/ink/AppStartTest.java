/*
 * Covers the app start under Robolectric: the Application counting runs and setting up billing,
 * the foreground broadcasts, the reminder work queued and cancelled as the process leaves and
 * returns, and the consent screen of the launcher activity. setUp gives each test a fresh process
 * with the CDN and providers started before anything reads app state. broadcasts collects local
 * broadcast actions in arrival order through the receivers listen registers.
 */
package com.cynetro.ink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import billing.BillingManager;

import com.cynetro.ink.notifications.LocalNotificationWorker;
import com.cynetro.repaint.R;

import diagnostics.BuildInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import prefs.PreferenceStore;

/** Issue 2: the app start, the process lifecycle and the consent screen's first part. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Every receiver appends here, so the assertions check both which actions arrived and their
     * order.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHost.startCdn();
        TestHost.newProcess();
        TestHost.startProviders();
    }

    /** The manifest's launcher activity, as the phone's launcher starts it. */
    private static ActivityController<? extends Activity> launcher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The controller is returned before any lifecycle step, so each test chooses how far to
        // drive it.
        return Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main);
    }

    private void listen(String... actions) {
        for (String action : actions) {
            // One receiver per action, each with its own filter.
            InkAplication.getLocalBroadcastManager().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    broadcasts.add(intent.getAction());
                }
            }, new IntentFilter(action));
        }
    }

    private static List<WorkInfo> reminders() throws Exception {
        // WorkManager tags each request with its worker's class name, so this finds every
        // reminder, and get blocks until the query completes.
        return WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosByTag(LocalNotificationWorker.class.getName()).get();
    }

    @Test
    public void appStartCountsRunsAndLeavesUserUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof InkAplication);
        assertEquals("65a76e65", BuildInfo.getInstance().settings.get("git_sha"));
        // The first start stores a run count of 1. The 0 is the default when the key is absent.
        assertEquals(1, PreferenceStore.getInt(0, "runCount"));
        assertSame(BillingManager.instance, InkAplication.billingManager);
        // no Play Store service resolves: the setup reports BILLING_UNAVAILABLE (3) and stays disconnected
        assertEquals(0, InkAplication.billingManager.billingClient.connectionState);
        assertTrue(ShadowLog.getLogsForTag("BillingManager").stream().anyMatch(l -> l.msg.startsWith("onBillingSetupFinished: 3")));
        assertFalse(BillingManager.isPremium());

        // the next start counts on and drops the stored header card index
        PreferenceStore.getPreferences().edit().putInt("Last Displayed Header Card Index", 2).commit();
        // Calling onCreate again on the same Application stands for the next start.
        app.onCreate();
        assertEquals(2, PreferenceStore.getInt(0, "runCount"));
        assertFalse(PreferenceStore.getPreferences().contains("Last Displayed Header Card Index"));
    }

    @Test
    public void backgroundQueuesReminderAndReturnCancelsIt() throws Exception {
        listen("UIApplicationWillEnterForegroundNotification", "UIApplicationDidBecomeActiveNotification");
        ActivityController<? extends Activity> consent = launcher().setup();
        // Idling runs the posted work, so the broadcasts from the resume arrive before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("UIApplicationWillEnterForegroundNotification", "UIApplicationDidBecomeActiveNotification"), broadcasts);

        // the process stops 700 ms after its last activity: the reminder is queued for 24 hours
        consent.pause().stop();
        // One second covers the 700 ms delay before the process counts as stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<WorkInfo> queued = reminders();
        assertEquals(1, queued.size());
        assertEquals(WorkInfo.State.ENQUEUED, queued.get(0).getState());
        assertEquals(Duration.ofHours(24).toMillis(), queued.get(0).getInitialDelayMillis());

        consent.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Returning to the foreground sends both actions again, four in all.
        assertEquals(4, broadcasts.size());
        // Cancellation may finish asynchronously, so this polls. The checked exception from the
        // query is wrapped because the lambda cannot throw it.
        TestHost.await(() -> {
            try {
                return reminders().get(0).getState() == WorkInfo.State.CANCELLED;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void consentScreenShowsLinkedTermsAndTracksOnce() throws Exception {
        Activity consent = launcher().setup().get();
        TextView message = consent.findViewById(R.id.gdrpMessageTextView);
        assertTrue(message.getText().toString().startsWith("Welcome to " + consent.getString(R.string.app_name)));
        // Spans come back in text order: terms first, then the privacy policy.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals(consent.getString(R.string.terms_url), links[0].getURL());
        assertEquals(consent.getString(R.string.privacy_policy_url), links[1].getURL());
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        // The first display sets this flag.
        assertTrue(PreferenceStore.getPrefs().getBoolean("GDPR Terms and Policies Displayed", false));

        // A second launch finds the flag set, so the displayed-terms event is logged only once in
        // total.
        launcher().setup();
        assertEquals(1, ShadowLog.getLogsForTag("EventTracker").stream().filter(l -> l.msg.equals("gdpr_displayed_terms")).count());
    }
}
