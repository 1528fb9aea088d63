package d0;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * NotificationCompat.Builder under its shortened name. The short fields hold what the real
 * setters take: o.icon the small icon, e/f the title and text, g the content intent, h the
 * priority, m the channel id; a() hands them on and builds.
 */
public class j extends NotificationCompat.Builder {
    public final Notification o = new Notification();
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public int h;
    public String m;

    public j(Context context, String channelId) {
        super(context, channelId);
        m = channelId;
    }

    /** limitCharSequenceLength. */
    public static CharSequence c(CharSequence text) {
        return limitCharSequenceLength(text);
    }

    /** setAutoCancel(true). */
    public j d() {
        setAutoCancel(true);
        return this;
    }

    /** build. */
    public Notification a() {
        setSmallIcon(o.icon);
        setContentTitle(e);
        setContentText(f);
        setContentIntent(g);
        setPriority(h);
        setChannelId(m);
        return build();
    }
}
