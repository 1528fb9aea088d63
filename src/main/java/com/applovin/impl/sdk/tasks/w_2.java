/*
 * Reports a pending reward result to a server. run asks the subclass for the reward through b()
 * and builds a JSON body from it. It posts that body with the inherited a(body, listener) and
 * sends the reply to b(response) on success or to the inherited a(failureCode) on failure. When
 * b() returns null nothing is sent and c() runs instead.
 */
package com.applovin.impl.sdk.tasks;

import com.applovin.impl.sdk.utils.JsonUtils;

import java.util.Map;

import org.json.JSONObject;

public abstract class w_2 extends y_2 {
  public w_2(final String name, final com.applovin.impl.sdk.p_2 sdk) {
    super(name, sdk);
  }

  /**
   * Starts from the shared body from i(), so subclass fields are already in place. The "params"
   * key is added only when the reward's map is non-null, and an empty map still yields an empty
   * object.
   */
  private JSONObject a(final com.applovin.impl.sdk.b.c_2 rewardResult) {
    final JSONObject body = i();

    JsonUtils.putString(body, "result", rewardResult.b());

    final Map<String, String> eventParams = rewardResult.a();
    if (eventParams != null) {
      JsonUtils.putJSONObject(body, "params", new JSONObject(eventParams));
    }

    return body;
  }

  public abstract void c();

  public abstract void b(JSONObject response);

  public abstract com.applovin.impl.sdk.b.c_2 b();

  @Override
  public int h() {
    return f_3.a(com.applovin.impl.sdk.c.b_2.bI).intValue();
  }

  @Override
  public void run() {
    final com.applovin.impl.sdk.b.c_2 reward = b();
    if (reward != null) {
      if (com.applovin.impl.sdk.y_2.a()) h.b(g, "Reporting pending reward: " + reward + "...");

      a(a(reward), new com.applovin.impl.sdk.network.b_2.c_2<JSONObject>() {
        @Override
        public void a(final JSONObject response, final int httpStatusCode) {
          w_2.this.b(response);
        }

        @Override
        public void a(final int httpStatusCode, final String error, final JSONObject response) {
          w_2.this.a(httpStatusCode);
        }
      });
    } else {
      if (com.applovin.impl.sdk.y_2.a()) h.e(g, "Pending reward not found");
      c();
    }
  }
}
