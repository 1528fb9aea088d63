/*
 * Passes a CatalogEntry only when its enabled flag is set.
 */
package app.catalog;

import java.util.function.Predicate;

public final class VisibleEntryPredicate implements Predicate {
    public boolean test(Object t) {
    	final CatalogEntry entry = (CatalogEntry) t;
        return entry.enabled;
    }
}
