// Stand-in for AppLovin SDK's bundled ExoPlayer ExtractorsFactory.
package com.applovin.exoplayer2.e;

public interface l_2 {
}
