// Stand-in for Unity Ads' MetaData: keeps the values it is given; commit only logs them.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public final class MetaData {
    private final HashMap<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        Log.d("UnityAds", "metadata " + values);
    }
}
