// Stand-in for AppLovin SDK's bundled ExoPlayer PlaybackParameters.
package com.applovin.exoplayer2;

public final class ak {
}
