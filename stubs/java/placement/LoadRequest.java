// Stand-in for Vungle's ad request: the placement to load; requests for one placement are equal.
package placement;

import java.io.Serializable;

public final class LoadRequest implements Serializable {
    public final String placementId;

    public LoadRequest(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LoadRequest && placementId.equals(((LoadRequest) other).placementId);
    }

    @Override
    public int hashCode() {
        return placementId.hashCode();
    }
}
