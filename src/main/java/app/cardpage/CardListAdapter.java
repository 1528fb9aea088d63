/*
 * Holds nothing itself: the nested abstract class adds only a final adapter field and leaves every
 * listener method to subclasses.
 */
package app.cardpage;

/** The thumbnail list's download listener knows its adapter, so updates reach the right rows. */
public final class CardListAdapter {

    public abstract static class DownloadListener implements app.download.DownloadListener {
        public final ThumbAdapter adapter;

        public DownloadListener(ThumbAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
