/*
 * Download listener tying a picture card fragment to its thumb view: on each update it reloads the
 * thumb only when the update's key names the fragment's current image.
 */
package app.cardpage;

import app.catalog.CatalogEntry;
import app.download.DownloadListener;
import app.download.RequestSpec;
import com.cynetro.ink.ui.ArtThumbItemRootView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Reloads the card's thumb when a download for the fragment's current image updates.
 */
public final class SceneUpdateListener implements DownloadListener {
    public final PictureCardPageFragment fragment;
    public final ArtThumbItemRootView thumb;

    public SceneUpdateListener(PictureCardPageFragment pictureCardPageFragment, ArtThumbItemRootView artThumbItemRootView) {
        this.fragment = pictureCardPageFragment;
        this.thumb = artThumbItemRootView;
    }

    @Override
    public final void onDownloadUpdated(RequestSpec requestSpec) {
        PictureCardPageFragment pictureCardPageFragment = this.fragment;
        ArtThumbItemRootView artThumbItemRootView = this.thumb;
        CatalogEntry catalogEntry = pictureCardPageFragment.image;
        // The image is read when the event arrives, so after the fragment changes image, updates
        // for the previous one are ignored; a null image ignores all of them.
        if (catalogEntry != null && Intrinsics.areEqual(requestSpec.key, catalogEntry.name)) {
            artThumbItemRootView.loadThumb(pictureCardPageFragment.image, false);
        }
    }
}
