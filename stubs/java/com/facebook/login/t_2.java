// Stand-in for the Facebook SDK's LoginFragment: g is its request code.
package com.facebook.login;

public final class t_2 {
    public static int g;
}
