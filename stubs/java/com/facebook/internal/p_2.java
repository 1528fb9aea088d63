// Stand-in for the Facebook SDK's FetchedAppSettings: h is the automatic-logging flag (off here).
package com.facebook.internal;

public final class p_2 {
    public boolean h;
}
