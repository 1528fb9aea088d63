// Stand-in for AppLovin SDK's bundled ExoPlayer SubtitleOutputBuffer.
package com.applovin.exoplayer2.i;

public class k_2 extends com.applovin.exoplayer2.c.i_2 {
}
