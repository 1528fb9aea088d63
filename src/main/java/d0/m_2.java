package d0;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;

/**
 * NotificationManagerCompat under its shortened name: a is the real manager. e and f are the
 * lock and the side channel for notification listeners of API 19 and lower, which don't exist
 * on the APIs this app runs on.
 */
public final class m_2 {
    public static final Object e = new Object();
    public static c_2 f;

    public final NotificationManagerCompat a;

    public m_2(Context context) {
        a = NotificationManagerCompat.from(context);
    }

    /** A notification for the side channel. */
    public static final class a_2 {
        public final String packageName;
        public final Notification notification;

        public a_2(String packageName, Notification notification) {
            this.packageName = packageName;
            this.notification = notification;
        }
    }

    /** The side channel: its handler c takes the tasks; with no side-channel listener they are dropped. */
    public static final class c_2 {
        public final Handler c;

        public c_2(Context context) {
            c = new Handler(Looper.getMainLooper());
        }
    }
}
