// Stand-in for the AppLovin SDK's network task: there is no AppLovin server here, so running it
// logs the request and reports a failure (status -1, no response) through the task's own callback.
package com.applovin.impl.sdk.tasks;

import com.applovin.impl.sdk.c.b_2;
import com.applovin.impl.sdk.network.c_2;

public abstract class u_2<T> extends a_2 implements com.applovin.impl.sdk.network.b_2.c_2<T> {
  public final c_2 request;
  public b_2<String> backupEndpointSetting;
  public b_2<Integer> retryCountSetting;

  public u_2(c_2 request, com.applovin.impl.sdk.p_2 sdk) {
    super("TaskRepeatRequest", sdk);
    this.request = request;
  }

  public void a(b_2<String> backupEndpointSetting) {
    this.backupEndpointSetting = backupEndpointSetting;
  }

  public void b(b_2<Integer> retryCountSetting) {
    this.retryCountSetting = retryCountSetting;
  }

  @Override
  public void run() {
    h.b(g, "Not sent (no network here): " + request.method + " " + request.url + " " + request.body);
    a(-1, "No network", null);
  }
}
