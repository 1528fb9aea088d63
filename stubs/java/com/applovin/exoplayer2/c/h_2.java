// Stand-in for AppLovin SDK's bundled ExoPlayer DecoderReuseEvaluation.
package com.applovin.exoplayer2.c;

public final class h_2 {
}
