package app.device;

// Never instantiated; only its simple name is used as a log tag.
public final class DeviceInfo {

  /**
   * Any attempt to construct one throws, so no instance can exist.
   */
  public DeviceInfo() {
    throw null;
  }
}
