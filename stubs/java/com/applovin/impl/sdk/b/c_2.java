// Stand-in for the AppLovin SDK's reward result: the result word and its parameters.
package com.applovin.impl.sdk.b;

import java.util.Map;

public final class c_2 {
  private final String result;
  private final Map<String, String> params;

  public c_2(String result, Map<String, String> params) {
    this.result = result;
    this.params = params;
  }

  public Map<String, String> a() {
    return params;
  }

  public String b() {
    return result;
  }

  @Override
  public String toString() {
    return "RewardResult{" + result + ", " + params + "}";
  }
}
