// Stand-in for Firebase Remote Config's ConfigContainer under the name CallbackHandler uses: a set of
// key/values and the time they were fetched. configcache.ConfigContainer is this class.
package configdata;

import org.json.JSONObject;

import java.util.Date;

public class ConfigSnapshot {
    private final JSONObject configs;
    private final Date fetchTime;

    public ConfigSnapshot(JSONObject configs, Date fetchTime) {
        this.configs = configs;
        this.fetchTime = fetchTime;
    }

    public JSONObject getConfigs() {
        return configs;
    }

    public Date getFetchTime() {
        return fetchTime;
    }
}
