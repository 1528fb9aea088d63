/*
 * Builds and sends JSON POST requests for subclass tasks. i() assembles a base body from fields
 * that settings switch on, then lets the subclass add its own through a(body). a(body, listener)
 * wraps a body in a request whose URLs come from the subclass string a() and which also receives
 * h(). Its handler only forwards success and failure to the caller's listener.
 */
package com.applovin.impl.sdk.tasks;

import com.applovin.impl.sdk.utils.JsonUtils;
import com.applovin.impl.sdk.utils.StringUtils;

import org.json.JSONObject;

public abstract class y_2 extends a_2 {
  public void a(final JSONObject body, final com.applovin.impl.sdk.network.b_2.c_2<JSONObject> listener) {
    final com.applovin.impl.sdk.network.c_2 request = ((com.applovin.impl.sdk.network.c_2.a_2) com.applovin.impl.sdk.network.c_2.a(f_3)
        .a(com.applovin.impl.sdk.utils.i_2.a(a(), f_3))
        .c(com.applovin.impl.sdk.utils.i_2.b(a(), f_3))
        .a(com.applovin.impl.sdk.utils.i_2.e(f_3))
        .b("POST")
        .a(body)
        .d(f_3.a(com.applovin.impl.sdk.c.b_2.fl).booleanValue()))
        .a((Object) new JSONObject())
        .a(h())
        .a();
    // Both outcomes are passed on unchanged, so the caller's listener sees the raw status code,
    // error text and error body.
    final u_2<JSONObject> handler = new u_2<JSONObject>(request, f_3) {
      @Override
      public void a(final JSONObject response, final int httpStatusCode) {
        listener.a(response, httpStatusCode);
      }

      @Override
      public void a(final int httpStatusCode, final String error, final JSONObject errorResponse) {
        listener.a(httpStatusCode, error, errorResponse);
      }
    };
    handler.a(com.applovin.impl.sdk.c.b_2.bg);
    handler.b(com.applovin.impl.sdk.c.b_2.bh);
    f_3.M().a(handler);
  }

  public void a(final int failureCode) {
    com.applovin.impl.sdk.utils.i_2.a(failureCode, f_3);
  }

  public y_2(final String name, final com.applovin.impl.sdk.p_2 sdk) {
    super(name, sdk);
  }

  public abstract String a();

  // Adds extra fields to the request body.
  public abstract void a(final JSONObject body);

  public abstract int h();

  public JSONObject i() {
    final JSONObject body = new JSONObject();

    final String cuid = f_3.o();
    // The cuid key is added only when the dK setting is on and the id passes isValidString; if
    // either check fails the key is simply left out.
    if (f_3.a(com.applovin.impl.sdk.c.b_2.dK).booleanValue() && StringUtils.isValidString(cuid)) {
      JsonUtils.putString(body, "cuid", cuid);
    }

    if (f_3.a(com.applovin.impl.sdk.c.b_2.dM).booleanValue()) {
      JsonUtils.putString(body, "compass_random_token", f_3.p());
    }

    if (f_3.a(com.applovin.impl.sdk.c.b_2.dO).booleanValue()) {
      JsonUtils.putString(body, "applovin_random_token", f_3.q());
    }

    // The subclass hook runs last, so it can overwrite any key set above.
    a(body);

    return body;
  }
}
