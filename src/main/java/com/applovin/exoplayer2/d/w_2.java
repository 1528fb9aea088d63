package com.applovin.exoplayer2.d;

import android.util.Log;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import tasks.OnCompleteListener;
import tasks.PendingTask;

/**
 * Merged callback. Kind 12: after RemoteConfigManager has put the defaults, the chain ends with an
 * empty result. Kind 13: the in-app review flow that GameActivity started has ended (the flow
 * does not tell whether a review was written).
 */
public final class w_2 implements SuccessContinuation, OnCompleteListener {
    public final int a;

    public w_2(final int kind) {
        this.a = kind;
    }

    @Override
    public final Task then(Object storedDefaults) {
        return Tasks.forResult(null);
    }

    @Override
    public final void onComplete(PendingTask task) {
        Log.d("Ink", "Review flow finished");
    }
}
