/*
 * t_2 carries a callback, a boolean and an int to a_2.W for kind 0, or to a_2.d for any other
 * kind.
 */
package com.applovin.exoplayer2.a;

public final class t_2 implements com.applovin.exoplayer2.l.p_2.a_2 {
    // Selects which callback body runs.
    public final int a;
    public final b_2.a_2 c;
    public final boolean d;
    public final int e;

    /**
     * Kind comes last here but is kept in field a, which invoke switches on.
     */
    public t_2(final b_2.a_2 callback, final boolean flag, final int value, final int kind) {
        this.a = kind;
        this.c = callback;
        this.d = flag;
        this.e = value;
    }

    @Override
    public final void invoke(final Object o) {
        switch (this.a) {
            case 0: {
                a_2.W(this.c, this.d, this.e, (b_2) o);
                return;
            }
            default: {
                a_2.d(this.c, this.d, this.e, (b_2) o);
                return;
            }
        }
    }
}
