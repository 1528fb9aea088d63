package app.download;

public final class RequestSpec {
  public String key;
  public String label;
  public int priority;
  public AssetType target;

  public RequestSpec(String key, String label, AssetType target) {
    this.key = key;
    this.label = label;
    // New specs start at priority 1; the public field may be changed afterwards.
    this.priority = 1;
    this.target = target;
  }
}
