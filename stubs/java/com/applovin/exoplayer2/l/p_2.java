// Stand-in for AppLovin SDK's bundled ExoPlayer ListenerSet: its Event (a_2) and IterationFinishedEvent (b_2).
package com.applovin.exoplayer2.l;

public final class p_2 {

    public interface a_2 {
        void invoke(Object listener);
    }

    public interface b_2 {
        void invoke(Object listener, m_2 flags);
    }
}
