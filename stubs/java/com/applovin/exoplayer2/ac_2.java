// Stand-in for AppLovin SDK's bundled ExoPlayer MediaMetadata.
package com.applovin.exoplayer2;

public final class ac_2 {
}
