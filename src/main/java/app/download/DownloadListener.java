/*
 * Receives a RequestSpec each time that download's state changes.
 */
package app.download;

public interface DownloadListener {
    void onDownloadUpdated(RequestSpec requestSpec);
}
