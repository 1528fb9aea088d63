/*
 * v_2 wraps one object in field a and gives it a different role for each interface: billing
 * manager, bundle forwarder, uploader, a_2 listener target, decoder or latch. Each method casts a
 * to the type it needs, so only the method matching the stored object can be called without a
 * ClassCastException.
 */
package com.applovin.exoplayer2.a;

import android.os.Bundle;
import android.util.Log;

import billing.BillingManager;

import billingclient.BillingResult;

import checks.NullChecks;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import events.BundleListener;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import proxy.BundleForwarder;

import crashreports.TaskHelpers;

import synchronization.SynchronizationGuard;

import uploader.Uploader;

public final class v_2 implements
        com.applovin.exoplayer2.l.p_2.a_2,
        com.applovin.exoplayer2.c.i_2.a_2, SynchronizationGuard.CriticalSection, BundleListener, Continuation {
    public final Object a;

    public v_2(final Object target) {
        this.a = target;
    }

    /**
     * Non-empty product details are appended to the manager's list; an empty list only logs a
     * message and adds nothing.
     */
    public final void a(final BillingResult billingResult, final ArrayList productDetailsList) {
        BillingManager manager = (BillingManager) a;
        NullChecks.checkParameter(manager, "this$0");
        NullChecks.checkParameter(billingResult, "billingResult");

        if (!productDetailsList.isEmpty()) {
            manager.productDetailsList.addAll(productDetailsList);
        } else {
            Log.i(manager.tag, "onProductDetailsResponse: No products");
        }
    }

    @Override
    public final void onBundle(final Bundle bundle) {
        ((BundleForwarder) a).listener.onBundle(bundle);
    }

    @Override
    public final Object execute() {
        ((Uploader) a).clientHealthMetricsStore.resetClientMetrics();
        return null;
    }

    @Override
    public final void invoke(final Object o) {
        a_2.c0((b_2.a_2) a, (b_2) o);
    }

    @Override
    public final void releaseOutputBuffer(final com.applovin.exoplayer2.c.i_2 outputBuffer) {
        com.applovin.exoplayer2.i.c_2.a((com.applovin.exoplayer2.i.c_2) a,
                (com.applovin.exoplayer2.i.k_2) outputBuffer);
    }

    @Override
    public final Object then(final Task task) {
        CountDownLatch latch = (CountDownLatch) a;
        ExecutorService executorService = TaskHelpers.executor;
        latch.countDown();
        return null;
    }
}
