/*
 * A single-method callback with no arguments, fired when a dialog or screen goes away.
 */
package common;

/** Told when a dialog or screen is dismissed. */
public interface DismissCallback {
    void onDismiss();
}
