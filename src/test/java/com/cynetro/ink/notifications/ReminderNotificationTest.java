/*
 * Checks that sending the app to the background queues exactly one reminder with a 24-hour delay,
 * that running it posts notification 1 which opens the main menu, and that coming back cancels it.
 * setUp gives each test a fresh process, its providers and a test WorkManager before building the
 * consent activity. background() stops that activity, lets the main looper pass the delayed stop,
 * and finds the queued work by the worker's class-name tag. runReminder() builds on background()
 * by forcing the delay met and reading the posted notification. The message index kept in
 * PreferenceStore carries from one run to the next, so the cycling test depends on the order of
 * its runs.
 */
package com.cynetro.ink.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.cynetro.ink.GDRPActivity;
import com.cynetro.ink.MainMenuActivity;
import com.cynetro.ink.TestHost;
import com.cynetro.repaint.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import prefs.PreferenceStore;

/** Issue 11: the reminder queued when the app goes to the background, run by WorkManager's test driver. */
@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The consent activity the tests pause, stop and restart to move the app between background
     * and foreground.
     */
    private ActivityController<GDRPActivity> screen;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        TestHost.startProviders();
        // Must run before any WorkManager.getInstance(app), so that every later call returns the
        // test instance whose TestDriver can release delayed work.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // setup() takes the activity through create, start and resume, so the app has a visible
        // activity to lose.
        screen = Robolectric.buildActivity(GDRPActivity.class).setup();
    }

    /** The app goes to the background: its process stops 700 ms after the last activity. */
    private WorkInfo background() throws Exception {
        screen.pause().stop();
        // One second passes the 700 ms stop delay; with a shorter idle nothing would be queued yet
        // and the size check fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only ENQUEUED work counts, because reminders already run or cancelled earlier in the
        // same test stay under the same tag.
        List<WorkInfo> queued = WorkManager.getInstance(app).getWorkInfosByTag(LocalNotificationWorker.class.getName()).get()
                .stream().filter(work -> work.getState() == WorkInfo.State.ENQUEUED).toList();
        assertEquals(1, queued.size());
        // 24 hours is 86,400,000 ms.
        assertEquals(Duration.ofHours(24).toMillis(), queued.get(0).getInitialDelayMillis());
        return queued.get(0);
    }

    private Notification runReminder() throws Exception {
        WorkInfo reminder = background();
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        // The test WorkManager runs work synchronously, so the worker has finished by the time the
        // next line reads its state.
        driver.setInitialDelayMet(reminder.getId());
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(reminder.getId()).get().getState());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is the reminder's notification id; if nothing was posted this returns null and the
        // callers' reads fail.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void reminderRunsAfterBackgroundAndOpensMenu() throws Exception {
        Notification notification = runReminder();
        assertEquals("channel_id", notification.getChannelId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.app_name), manager.getNotificationChannel("channel_id").getName());
        assertEquals(app.getString(R.string.notification_1_title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notification_1_message), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainMenuActivity.class.getName(), tap.getComponent().getClassName());
        // Exact equality means the tap intent carries these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, tap.getFlags());
    }

    @Test
    public void messagesCycleThroughEightAndWrap() throws Exception {
        // With 6 stored, the assertions require the eighth title next, then the first, with 0
        // stored afterwards: the index steps past 7 back to 0.
        PreferenceStore.putInt(6, "NotificationIndex");
        assertEquals(app.getString(R.string.notification_8_title), runReminder().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Returning to the foreground is needed so that the next background() can queue a fresh
        // reminder.
        screen.restart().resume();
        assertEquals(app.getString(R.string.notification_1_title), runReminder().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The default of -1 keeps a missing key apart from a stored 0.
        assertEquals(0, PreferenceStore.getInt(-1, "NotificationIndex"));
    }

    @Test
    public void returnCancelsQueuedReminder() throws Exception {
        WorkInfo reminder = background();
        screen.restart().resume();
        // Lets any work the return posted to the main looper run before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfoById(reminder.getId()).get().getState());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The cancelled reminder must not have posted anything at all, not only its id 1.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
