/*
 * Both methods pass the value and its name to Kotlin's Intrinsics.checkNotNullParameter, which
 * throws a NullPointerException naming the parameter when the value is null.
 */
package checks;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's parameter null checks under a shortened name. */
public final class NullChecks {

    private NullChecks() {
    }

    public static void requireParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
