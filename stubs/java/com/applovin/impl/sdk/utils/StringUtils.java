// Stand-in for the AppLovin SDK's string helpers.
package com.applovin.impl.sdk.utils;

public final class StringUtils {
  private StringUtils() {
  }

  // Non-null and not empty.
  public static boolean isValidString(String value) {
    return value != null && !value.isEmpty();
  }
}
