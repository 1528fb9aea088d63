// Stand-in for AppLovin SDK's bundled ExoPlayer AnalyticsListener (a_2 = its EventTime): no members are called.
package com.applovin.exoplayer2.a;

public interface b_2 {

    final class a_2 {
    }
}
