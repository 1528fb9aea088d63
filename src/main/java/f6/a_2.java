package f6;

import tasks.PendingTask;

/** Completion listener of the review client's tasks: e is onComplete. */
public interface a_2 {
    void e(PendingTask task);
}
