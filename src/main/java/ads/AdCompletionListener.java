/*
 * Callback an ad adapter uses to report whether a shown ad finished successfully.
 */
package ads;

public interface AdCompletionListener {
    void onAdFinished(boolean success);
}
