package app.download;

public final class RequestSpec {
  public String key;
  public String label;
  public int status;
  public AssetType target;

  public RequestSpec(String key, String label, AssetType target) {
    this.key = key;
    this.label = label;
    // New specs start at status 1; the public field may be changed afterwards.
    this.status = 1;
    this.target = target;
  }
}
