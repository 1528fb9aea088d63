/*
 * Posts one reminder notification per run, cycling through eight title and message string pairs.
 * The position in the cycle survives between runs in the NotificationIndex preference: it is read,
 * advanced, wrapped, used to pick both strings, then written back. The notification opens the main
 * menu on a fresh task and is posted on a channel created on each run. It goes either to the
 * system notification manager or, when the built notification's extras ask for it, to the queue of
 * the shared NotificationSideChannel manager, created on first use.
 */
package com.cynetro.ink.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cynetro.ink.MainMenuActivity;
import com.cynetro.repaint.R;

import prefs.PreferenceStore;

/**
 * Holds no fields of its own; the NotificationIndex preference is the only state carried from one
 * run to the next.
 */
public class LocalNotificationWorker extends Worker {

    public LocalNotificationWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Advances the stored index by one, and the -1 default makes the first run use 0. Anything
        // outside 0..7 restarts at 0, so a stored 7 becomes 8 and wraps to 0, giving a cycle of
        // eight.
        int index = PreferenceStore.getInt(-1, "NotificationIndex") + 1;
        if (index < 0 || index > 7) {
            index = 0;
        }
        // Index 7 is the only value that none of the branches below match, so it keeps this
        // default; the message is chosen the same way, keeping title and message in step.
        int titleId = R.string.notification_8_title;
        if (index == 0) {
            titleId = R.string.notification_1_title;
        } else if (index == 1) {
            titleId = R.string.notification_2_title;
        } else if (index == 2) {
            titleId = R.string.notification_3_title;
        } else if (index == 3) {
            titleId = R.string.notification_4_title;
        } else if (index == 4) {
            titleId = R.string.notification_5_title;
        } else if (index == 5) {
            titleId = R.string.notification_6_title;
        } else if (index == 6) {
            titleId = R.string.notification_7_title;
        }
        String title = getApplicationContext().getString(titleId);
        int messageId = R.string.notification_8_message;
        if (index == 0) {
            messageId = R.string.notification_1_message;
        } else if (index == 1) {
            messageId = R.string.notification_2_message;
        } else if (index == 2) {
            messageId = R.string.notification_3_message;
        } else if (index == 3) {
            messageId = R.string.notification_4_message;
        } else if (index == 4) {
            messageId = R.string.notification_5_message;
        } else if (index == 5) {
            messageId = R.string.notification_6_message;
        } else if (index == 6) {
            messageId = R.string.notification_7_message;
        }
        String message = getApplicationContext().getString(messageId);
        // Stores the index used on this run, so the next run advances from it. The write happens
        // before the notification is built, so an exception further down still moves the cycle on.
        PreferenceStore.putInt(index, "NotificationIndex");
        Intent launchIntent = new Intent(getApplicationContext(), MainMenuActivity.class);
        // NEW_TASK is required to start an activity from the application context, and CLEAR_TASK
        // makes a tap open the main menu on a fresh task.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with the same intent on every run means the system hands back one
        // matching PendingIntent rather than creating a new one each time.
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_ID");
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setContentIntent(pi);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Creating a channel whose id already exists does not add a second one, so this runs every
        // time without a check.
        NotificationChannel channel = new NotificationChannel("channel_id", getApplicationContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);
        // Replaces the channel id given to the builder constructor, so the notification is posted
        // on the channel created just above.
        builder.setChannelId("channel_id");
        Notification n = builder.build();
        BaseBundle extras = n.extras;
        // Missing extras count as false and lead to the direct post below.
        boolean sideChannelAvailable = extras != null && extras.getBoolean("android.support.useSideChannel");
        if (sideChannelAvailable) {
            NotificationSideChannel.NotifyTask task = new NotificationSideChannel.NotifyTask(context.getPackageName(), n);
            // Lazily creates the shared side-channel manager under its lock, so overlapping workers
            // create only one.
            synchronized (NotificationSideChannel.lock) {
                if (NotificationSideChannel.manager == null) {
                    NotificationSideChannel.manager = new NotificationSideChannel.SideChannelManager(context.getApplicationContext());
                }
                NotificationSideChannel.manager.handler.obtainMessage(0, task).sendToTarget();
            }
            // Once the task is queued for the side channel, any notification with id 1 that the
            // system manager is showing is cancelled.
            notificationManager.cancel(null, 1);
        } else {
            // Null tag and id 1 on every run, so each new notification replaces the previous one
            // instead of stacking.
            notificationManager.notify(null, 1, n);
        }
        // Success is returned on both paths, so the worker never asks to be retried.
        return new ListenableWorker.Result.Success();
    }
}
