/*
 * Holds process-wide state for the notification side channel: one shared lock and a lazily set
 * manager. Each task pairs a package name with its notification, and the manager's handler takes
 * tasks on the main thread. The code that creates the manager or posts tasks should hold lock.
 */
package com.cynetro.ink.notifications;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The side channel of NotificationManagerCompat for notification listeners of API 19 and lower,
 * which don't exist on the APIs this app runs on: lock guards the shared manager.
 */
public final class NotificationSideChannel {
    public static final Object lock = new Object();
    /**
     * Null until it is first assigned; access it under lock.
     */
    public static SideChannelManager manager;

    /** A notification for the side channel. */
    public static final class NotifyTask {
        public final String packageName;
        public final Notification notification;

        public NotifyTask(String packageName, Notification notification) {
            this.packageName = packageName;
            this.notification = notification;
        }
    }

    /** The side channel: its handler takes the tasks; with no side-channel listener they are dropped. */
    public static final class SideChannelManager {
        public final Handler handler;

        public SideChannelManager(Context context) {
            // Bound to the main looper, so posted work runs on the main thread whatever thread
            // posts it; the context is not stored.
            handler = new Handler(Looper.getMainLooper());
        }
    }
}
