// Stand-in for the Facebook SDK's FeatureManager: only its check-result callback type (a_2) is used.
package com.facebook.internal;

public final class l_2 {

    public interface a_2 {
        void d(boolean enabled);
    }
}
