// Stand-in for the AppLovin SDK's network request and its builder: holds what the caller sets.
package com.applovin.impl.sdk.network;

import java.util.Map;

import org.json.JSONObject;

public final class c_2 {
  public final String url;
  public final String backupUrl;
  public final Map<String, String> headers;
  public final String method;
  public final JSONObject body;
  public final boolean encodeBody;
  public final Object emptyResponse;
  public final int timeoutMs;

  c_2(a_2 builder) {
    url = builder.url;
    backupUrl = builder.backupUrl;
    headers = builder.headers;
    method = builder.method;
    body = builder.body;
    encodeBody = builder.encodeBody;
    emptyResponse = builder.emptyResponse;
    timeoutMs = builder.timeoutMs;
  }

  public static a_2 a(com.applovin.impl.sdk.p_2 sdk) {
    return new a_2();
  }

  public static final class a_2 {
    String url;
    String backupUrl;
    Map<String, String> headers;
    String method = "GET";
    JSONObject body;
    boolean encodeBody;
    Object emptyResponse;
    int timeoutMs;

    public a_2 a(String url) {
      this.url = url;
      return this;
    }

    public a_2 c(String backupUrl) {
      this.backupUrl = backupUrl;
      return this;
    }

    public a_2 a(Map<String, String> headers) {
      this.headers = headers;
      return this;
    }

    public a_2 b(String method) {
      this.method = method;
      return this;
    }

    public a_2 a(JSONObject body) {
      this.body = body;
      return this;
    }

    public a_2 d(boolean encodeBody) {
      this.encodeBody = encodeBody;
      return this;
    }

    public a_2 a(Object emptyResponse) {
      this.emptyResponse = emptyResponse;
      return this;
    }

    public a_2 a(int timeoutMs) {
      this.timeoutMs = timeoutMs;
      return this;
    }

    public c_2 a() {
      return new c_2(this);
    }
  }
}
