package app.download;

public final class RequestSpec {
  public String key;
  public String url;
  public int status;
  public AssetType target;

  public RequestSpec(String key, String url, AssetType target) {
    this.key = key;
    this.url = url;
    // New specs start at status 1; the public field may be changed afterwards.
    this.status = 1;
    this.target = target;
  }
}
