// Stand-in for the AppLovin SDK's setting keys: each key with its default value.
package com.applovin.impl.sdk.c;

public final class b_2<T> {
  public static final b_2<Integer> bI = new b_2<>("reward_report_timeout_ms", 30000);
  public static final b_2<String> bg = new b_2<>("reward_report_backup_endpoint", "");
  public static final b_2<Integer> bh = new b_2<>("reward_report_retry_count", 1);
  public static final b_2<Boolean> dK = new b_2<>("send_cuid", true);
  public static final b_2<Boolean> dM = new b_2<>("send_compass_random_token", true);
  public static final b_2<Boolean> dO = new b_2<>("send_applovin_random_token", true);
  public static final b_2<Boolean> fl = new b_2<>("encode_request_body", false);

  public final String name;
  public final T defaultValue;

  public b_2(String name, T defaultValue) {
    this.name = name;
    this.defaultValue = defaultValue;
  }
}
