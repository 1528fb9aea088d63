// Stand-in for the AppLovin SDK's JSON helpers: puts that never throw.
package com.applovin.impl.sdk.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
  private JsonUtils() {
  }

  public static void putString(JSONObject object, String key, String value) {
    try {
      object.put(key, value);
    } catch (JSONException e) {
      Log.e("JsonUtils", "Failed to put " + key, e);
    }
  }

  public static void putJSONObject(JSONObject object, String key, JSONObject value) {
    try {
      object.put(key, value);
    } catch (JSONException e) {
      Log.e("JsonUtils", "Failed to put " + key, e);
    }
  }
}
