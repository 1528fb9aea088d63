/*
 * A single map of string settings, shared process-wide through one eagerly built instance.
 */
package diagnostics;

import java.util.HashMap;
import java.util.Map;

/** Facts about this build (git sha, test and debug flags), one set per process. */
public final class BuildInfo {
    private static final BuildInfo INSTANCE = new BuildInfo();

    /**
     * Starts empty; whatever fills it fills the one shared instance.
     */
    public final Map<String, String> settings = new HashMap<>();

    private BuildInfo() {
    }

    public static BuildInfo getInstance() {
        return INSTANCE;
    }
}
