// Stand-in for AppLovin SDK's bundled ExoPlayer DecoderOutputBuffer and its Owner (a_2).
package com.applovin.exoplayer2.c;

public class i_2 {

    public interface a_2 {
        void releaseOutputBuffer(i_2 outputBuffer);
    }
}
