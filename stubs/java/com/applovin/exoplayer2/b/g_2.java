// Stand-in for AppLovin's copy of ExoPlayer's audio renderer event dispatcher (a_2): the posted
// events go to no listener here.
package com.applovin.exoplayer2.b;

public class g_2 {
    public static final class a_2 {
        /** The renderer was enabled with these decoder counters. */
        public static void h(a_2 dispatcher, com.applovin.exoplayer2.c.e_2 counters) {
        }

        /** The audio sink reported an error. */
        public static void j(a_2 dispatcher, Exception error) {
        }
    }
}
