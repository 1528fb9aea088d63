// Stand-in for AppLovin SDK's bundled ExoPlayer Player.
package com.applovin.exoplayer2;

public interface an {
}
