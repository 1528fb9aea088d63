// Stand-in for AppLovin SDK's bundled ExoPlayer SimpleSubtitleDecoder: a buffer handed back is dropped.
package com.applovin.exoplayer2.i;

public class c_2 {

    public static void a(c_2 decoder, k_2 outputBuffer) {
    }
}
