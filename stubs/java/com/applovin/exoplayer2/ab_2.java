// Stand-in for AppLovin SDK's bundled ExoPlayer MediaItem.
package com.applovin.exoplayer2;

public final class ab_2 {
}
