package events;

/**
 * Receives one string value; null means none could be had.
 */
public interface ValueReceiver {
    void accept(String value);
}
