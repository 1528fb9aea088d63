/*
 * n_2 holds a kind and two untyped slots, c and d, and serves three roles: settling a Task from a
 * report result, finishing an ad, and forwarding listener calls to a_2.
 */
package com.applovin.exoplayer2.a;

import ads.AdCompletionListener;
import ads.AdManager;

import com.applovin.exoplayer2.ak;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Date;

import crashreports.ReportResult;
import send.ReportSender;
import transform.ReportTransform;

public final class n_2 implements com.applovin.exoplayer2.l.p_2.a_2, AdCompletionListener {
    // Selects which callback body runs.
    public final int a;
    public final Object c;
    public final Object d;

    public n_2(final int kind, final Object first, final Object second) {
        this.a = kind;
        this.c = first;
        this.d = second;
    }

    /**
     * A non-null exception fails the task; otherwise the task completes with result d. The try-set
     * calls leave an already completed task unchanged.
     */
    public final void a(final Exception exception) {
        TaskCompletionSource<ReportResult> taskCompletionSource = (TaskCompletionSource) c;
        ReportResult result = (ReportResult) d;
        ReportTransform transform = ReportSender.TRANSFORM;
        if (exception != null) {
            taskCompletionSource.trySetException(exception);
        } else {
            taskCompletionSource.trySetResult(result);
        }
    }

    @Override
    public final void onAdFinished(boolean rewarded) {
        AdManager manager = (AdManager) c;
        AdCompletionListener callback = (AdCompletionListener) d;

        manager.getClass();
        callback.onAdFinished(rewarded);

        manager.lastAdTime = new Date().getTime();
        prefs.PreferenceStore.getPreferences().edit().putLong("lastAdTime", manager.lastAdTime).apply();
        manager.currentSource = null;
    }

    @Override
    public final void invoke(final Object o) {
        // Kind 0 passes d as ak to a_2.g0, kind 1 passes it as Exception to a_2.x, and any other
        // kind passes it as String to a_2.c.
        switch (this.a) {
            case 0: {
                a_2.g0((b_2.a_2) this.c, (ak) this.d, (b_2) o);
                return;
            }
            case 1: {
                a_2.x((b_2.a_2) this.c, (Exception) this.d, (b_2) o);
                return;
            }
            default: {
                a_2.c((b_2.a_2) this.c, (String) this.d, (b_2) o);
                return;
            }
        }
    }
}
