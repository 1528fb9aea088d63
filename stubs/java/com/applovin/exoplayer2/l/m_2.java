// Stand-in for AppLovin SDK's bundled ExoPlayer FlagSet.
package com.applovin.exoplayer2.l;

public final class m_2 {
}
