// Stand-in for AppLovin SDK's bundled ExoPlayer ProgressiveMediaSource: its Factory (a_2) makes an extractor
// that extracts nothing.
package com.applovin.exoplayer2.h;

public final class u_2 {

    public static final class a_2 {
        public static s_2 b(com.applovin.exoplayer2.e.l_2 extractorsFactory) {
            return new s_2() {
            };
        }
    }
}
