// Stand-in for AppLovin SDK's bundled ExoPlayer DecoderCounters: only passed along as a type by the
// SDK's listener lambdas, so it holds nothing.
package com.applovin.exoplayer2.c;

public class e_2 {
}
