// Stand-in for Firebase Remote Config's ConfigContainer (see configdata.ConfigSnapshot); experiments and
// personalization are not kept.
package configcache;

import configdata.ConfigSnapshot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public final class ConfigContainer extends ConfigSnapshot {
    public static final Date DEFAULTS_FETCH_TIME = new Date(0L);

    public ConfigContainer(JSONObject configs, Date fetchTime, JSONArray abtExperiments, JSONObject personalizationMetadata)
            throws JSONException {
        super(configs, fetchTime);
    }
}
