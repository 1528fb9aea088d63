// Stand-in for the AppLovin SDK's logger: writes to the Android log.
package com.applovin.impl.sdk;

import android.util.Log;

public final class y_2 {
  // Whether verbose logging is on.
  public static boolean a() {
    return true;
  }

  public void b(String tag, String message) {
    Log.d(tag, message);
  }

  public void e(String tag, String message) {
    Log.e(tag, message);
  }
}
