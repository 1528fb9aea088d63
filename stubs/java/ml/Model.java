// Stand-in for the Facebook SDK's on-device model (MTML): holds its weights; no key is renamed.
package ml;

import java.util.HashMap;
import java.util.Map;

public final class Model {
    public static final HashMap<String, String> weightKeyMap = new HashMap<>();

    public final Map<String, Tensor> weights;

    public Model(Map<String, Tensor> weights) {
        this.weights = weights;
    }
}
