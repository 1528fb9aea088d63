// Stand-in for the Facebook SDK's automatic app-event logger: whether it was started.
package applogging;

public final class AutoLogger {
    public static final AutoLogger INSTANCE = new AutoLogger();

    public static boolean started;
}
