// Stand-in for the AppLovin SDK's request helpers: the endpoint, the request headers and the
// handling of a failed request (logged). There is no AppLovin server here, so an endpoint is its
// path alone.
package com.applovin.impl.sdk.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class i_2 {
  private i_2() {
  }

  public static String a(String path, com.applovin.impl.sdk.p_2 sdk) {
    return path;
  }

  // The backup endpoint.
  public static String b(String path, com.applovin.impl.sdk.p_2 sdk) {
    return path;
  }

  public static Map<String, String> e(com.applovin.impl.sdk.p_2 sdk) {
    return new HashMap<>();
  }

  public static void a(int failureCode, com.applovin.impl.sdk.p_2 sdk) {
    Log.w("AppLovinSdk", "Request failed with code " + failureCode);
  }
}
