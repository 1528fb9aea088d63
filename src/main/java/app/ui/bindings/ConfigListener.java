/*
 * Callback with a single method, given a flag for the outcome of the load.
 */
package app.ui.bindings;

/** Told whether the CDN config download gave a usable data.txt. */
public interface ConfigListener {
    void onConfigLoaded(boolean success);
}
