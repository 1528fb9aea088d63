// Stand-in for the AppLovin SDK's task base: the SDK, the task's name as log tag, and the logger.
package com.applovin.impl.sdk.tasks;

public abstract class a_2 implements Runnable {
  protected final com.applovin.impl.sdk.p_2 f_3;
  protected final String g;
  protected final com.applovin.impl.sdk.y_2 h;

  public a_2(String name, com.applovin.impl.sdk.p_2 sdk) {
    this.g = name;
    this.f_3 = sdk;
    this.h = new com.applovin.impl.sdk.y_2();
  }
}
