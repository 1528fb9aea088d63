package app.download;

/**
 * What a download fetches; DownloadManager picks its URL, local path and priority from it.
 */
public enum AssetType {
    SVG,
    Thumb,
    ThumbColored,
    ThumbPack,
    Pixel,
    Config,
    Avatar,
    EventImage,
    Unknown
}
