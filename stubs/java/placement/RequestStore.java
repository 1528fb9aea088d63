// Stand-in for Vungle's placement store: the ids of the placements that may be loaded.
package placement;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class RequestStore {
    public final Set<String> placementIds = new HashSet<>();

    public Collection<String> getPlacementIds() {
        return placementIds;
    }
}
