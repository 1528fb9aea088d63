/*
 * Immutable holder of one int, the kind, which is fixed at construction.
 */
package com.applovin.exoplayer2.a;

/**
 * The app's marker objects (its own code despite the package): kind 20 is the library's pending
 * request in MainMenuViewModel, kind 21 net.jalvovia.Defaults.DEFAULT_FLAGS. Only their presence
 * is read.
 */
public final class l_2 {
    public final int kind;

    public l_2(int kind) {
        this.kind = kind;
    }
}
