// Stand-in for AppLovin's copy of ExoPlayer's DRM session event dispatcher (g_2) and its
// listener entries (a_2): the posted events go to no listener here.
package com.applovin.exoplayer2.d;

public class g_2 {
    public static final class a_2 {
        public static void c(a_2 entry, g_2 dispatcher) {
        }
    }
}
