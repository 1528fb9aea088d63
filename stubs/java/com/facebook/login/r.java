// Stand-in for a Facebook SDK login class: only its callback type (c_2) is named; no member is called.
package com.facebook.login;

public final class r {

    public interface c_2 {
    }
}
