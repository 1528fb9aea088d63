/*
 * y_2 holds a kind and two untyped slots, c and d. execute records success for events d in
 * uploader c's store. The one-argument invoke forwards to a_2.V for kind 1 or a_2.R otherwise. The
 * two-argument invoke passes c as a_2, not b_2.a_2, to a_2.M.
 */
package com.applovin.exoplayer2.a;

import ads.AdMobProvider;

import com.applovin.exoplayer2.ac_2;
import com.applovin.exoplayer2.an;
import com.applovin.exoplayer2.c.e_2;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import synchronization.SynchronizationGuard;

import uploader.Uploader;

public final class y_2 implements
        com.applovin.exoplayer2.l.p_2.b_2,
        com.applovin.exoplayer2.l.p_2.a_2,
        SynchronizationGuard.CriticalSection,
        OnPaidEventListener
{
    // Selects which callback body runs.
    public final int a;
    public final Object c;
    public final Object d;

    public y_2(final int kind, final Object first, final Object second) {
        this.a = kind;
        this.c = first;
        this.d = second;
    }

    @Override
    public final Object execute() {
        final Uploader uploader = (Uploader) this.c;
        final Iterable events = (Iterable) this.d;
        uploader.eventStore.recordSuccess(events);
        return null;
    }

    @Override
    public final void invoke(final Object o) {
        switch (this.a) {
            case 1: {
                a_2.V((b_2.a_2) this.c, (ac_2) this.d, (b_2) o);
                return;
            }
            default: {
                a_2.R((b_2.a_2) this.c, (e_2) this.d, (b_2) o);
                return;
            }
        }
    }

    @Override
    public final void invoke(final Object provider, final com.applovin.exoplayer2.l.m_2 event) {
        final an e = (an) this.d;
        a_2.M((a_2) this.c, e, (b_2) provider, event);
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        // Here c is passed as the unit id and d as the event name, the opposite slot order from
        // o_2's paid-event callback.
        AdMobProvider.reportPaidEvent(adValue, (String) c, (String) d);
    }
}
