package reminders;

/** The reminder notification scheduler, one per process; InkAplication queues and cancels its work. */
public final class NotificationScheduler {
    private static final NotificationScheduler INSTANCE = new NotificationScheduler();

    private NotificationScheduler() {
    }

    public static NotificationScheduler getInstance() {
        return INSTANCE;
    }
}
