/*
 * An immutable holder whose limit is fixed at construction.
 */
package util;

/** Holds a limit for the catalog; GameCatalog builds it with 5 and reads nothing back. */
public final class Limiter {

    public final int limit;

    public Limiter(int limit) {
        this.limit = limit;
    }
}
