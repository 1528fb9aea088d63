/*
 * Listener interface with one method, called once a countdown has run out.
 */
package handlers;

/** Told by RewardedVideoButton when its countdown runs out. */
public interface CountdownListener {
    void onCountdownFinished();
}
