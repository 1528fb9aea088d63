package app.download;

/**
 * DownloadManager switches on ordinals, so do not reorder these constants.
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
