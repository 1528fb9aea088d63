/*
 * s_2 keeps an owner, a request and an int a. execute schedules work for backend d on the
 * uploader's scheduler with a + 1, so a = 2 passes 3. invoke hands all three to a_2.e0 with the
 * listener argument cast to b_2.
 */
package com.applovin.exoplayer2.a;

import com.applovin.exoplayer2.ab_2;

import runtime.TransportContext;

import synchronization.SynchronizationGuard;

import uploader.Uploader;

public final class s_2 implements
        com.applovin.exoplayer2.l.p_2.a_2, SynchronizationGuard.CriticalSection {
    public final Object c;
    public final Object d;
    public final int a;

    public s_2(final int index, final Object owner, final Object request) {
        this.c = owner;
        this.d = request;
        this.a = index;
    }

    @Override
    public final Object execute() {
        Uploader owner = (Uploader) this.c;
        TransportContext backend = (TransportContext) this.d;
        owner.workScheduler.schedule(backend, this.a + 1);
        return null;
    }

    @Override
    public final void invoke(final Object o) {
        a_2.e0((b_2.a_2) this.c, (ab_2) this.d, this.a, (b_2) o);
    }
}
