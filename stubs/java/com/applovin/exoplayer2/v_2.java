// Stand-in for AppLovin SDK's bundled ExoPlayer Format.
package com.applovin.exoplayer2;

public final class v_2 {
}
