// Stand-in for AppLovin SDK's bundled ExoPlayer AnalyticsCollector: the static bodies that hand one
// event to one AnalyticsListener. The stand-in listener has no callbacks, so each event is dropped.
package com.applovin.exoplayer2.a;

import com.applovin.exoplayer2.ab_2;
import com.applovin.exoplayer2.ac_2;
import com.applovin.exoplayer2.ak;
import com.applovin.exoplayer2.an;

/**
 * Every method body is empty, so no event reaches the listener, whereas ExoPlayer's
 * AnalyticsCollector hands each event to the listener's matching callback with the event time and
 * its arguments.
 */
public final class a_2 {

    public static void r(b_2.a_2 eventTime, com.applovin.exoplayer2.h.j loadEventInfo,
            com.applovin.exoplayer2.h.m_2 mediaLoadData, b_2 listener) {
    }

    public static void l(b_2.a_2 eventTime, com.applovin.exoplayer2.v_2 format,
            com.applovin.exoplayer2.c.h_2 evaluation, b_2 listener) {
    }

    public static void g0(b_2.a_2 eventTime, ak playbackParameters, b_2 listener) {
    }

    public static void x(b_2.a_2 eventTime, Exception error, b_2 listener) {
    }

    public static void c(b_2.a_2 eventTime, String name, b_2 listener) {
    }

    public static void E(b_2.a_2 eventTime, String name, b_2 listener) {
    }

    public static void v(b_2.a_2 eventTime, com.applovin.exoplayer2.m.o_2 videoSize, b_2 listener) {
    }

    public static void e0(b_2.a_2 eventTime, ab_2 mediaItem, int reason, b_2 listener) {
    }

    public static void W(b_2.a_2 eventTime, boolean flag, int value, b_2 listener) {
    }

    public static void d(b_2.a_2 eventTime, boolean flag, int value, b_2 listener) {
    }

    public static void c0(b_2.a_2 eventTime, b_2 listener) {
    }

    public static void S(b_2.a_2 eventTime, int value, b_2 listener) {
    }

    public static void Z(b_2.a_2 eventTime, int value, b_2 listener) {
    }

    public static void V(b_2.a_2 eventTime, ac_2 mediaMetadata, b_2 listener) {
    }

    public static void R(b_2.a_2 eventTime, com.applovin.exoplayer2.c.e_2 counters, b_2 listener) {
    }

    public static void M(a_2 collector, an player, b_2 listener, com.applovin.exoplayer2.l.m_2 flags) {
    }

    public static void p(b_2.a_2 eventTime, b_2 listener) {
    }
}
