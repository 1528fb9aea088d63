/*
 * Continuation whose then ignores both its argument and its kind and always returns a task already
 * completed with a null result. The next step of the chain therefore receives no value from this
 * one.
 */
package app.ink.config;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Merged success continuation. Kind 18 follows RemoteConfigManager's fetch: the fetch response is
 * not needed further, so the chain goes on with an empty result.
 */
public final class EmptyResultContinuation implements SuccessContinuation {
    public final int kind;

    public EmptyResultContinuation(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Task then(Object fetchResponse) {
        return Tasks.forResult(null);
    }
}
