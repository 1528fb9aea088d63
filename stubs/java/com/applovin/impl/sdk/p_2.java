// Stand-in for the AppLovin SDK core: settings answer their defaults (no settings server here), the
// ids are made on this device, and the task manager runs a task at once on the caller's thread.
package com.applovin.impl.sdk;

import java.util.UUID;

public final class p_2 {
  private final TaskManager taskManager = new TaskManager();
  private final String compassRandomToken = UUID.randomUUID().toString();
  private final String applovinRandomToken = UUID.randomUUID().toString();
  // The publisher's user id; null until set.
  public String userId;

  public <T> T a(com.applovin.impl.sdk.c.b_2<T> setting) {
    return setting.defaultValue;
  }

  public String o() {
    return userId;
  }

  public String p() {
    return compassRandomToken;
  }

  public String q() {
    return applovinRandomToken;
  }

  public TaskManager M() {
    return taskManager;
  }

  public static final class TaskManager {
    public void a(Runnable task) {
      task.run();
    }
  }
}
