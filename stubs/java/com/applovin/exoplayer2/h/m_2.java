// Stand-in for AppLovin SDK's bundled ExoPlayer MediaLoadData.
package com.applovin.exoplayer2.h;

public final class m_2 {
}
