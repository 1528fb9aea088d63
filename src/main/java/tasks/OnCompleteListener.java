/*
 * Called once for each registration, with a task that is already complete by then.
 */
package tasks;

/** Completion listener of the review client's tasks. */
public interface OnCompleteListener {
    void onComplete(PendingTask task);
}
