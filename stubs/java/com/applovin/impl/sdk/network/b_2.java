// Stand-in for the AppLovin SDK's network client; only its response callback is named.
package com.applovin.impl.sdk.network;

public final class b_2 {
  public interface c_2<T> {
    void a(T response, int httpStatusCode);

    void a(int httpStatusCode, String error, T errorResponse);
  }
}
