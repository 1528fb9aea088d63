package app.cardpage;

import app.catalog.CatalogEntry;
import app.download.DownloadListener;
import app.download.RequestSpec;
import com.cynetro.ink.ui.ArtThumbItemRootView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Reloads the card's thumb when a download for the fragment's current image updates. The field
 * named adapter holds that fragment.
 */
public final class SceneUpdateListener implements DownloadListener {
    public final PictureCardPageFragment adapter;
    public final ArtThumbItemRootView thumb;

    public SceneUpdateListener(PictureCardPageFragment pictureCardPageFragment, ArtThumbItemRootView artThumbItemRootView) {
        this.adapter = pictureCardPageFragment;
        this.thumb = artThumbItemRootView;
    }

    @Override
    public final void onDownloadUpdated(RequestSpec requestSpec) {
        PictureCardPageFragment pictureCardPageFragment = this.adapter;
        ArtThumbItemRootView artThumbItemRootView = this.thumb;
        CatalogEntry catalogEntry = pictureCardPageFragment.image;
        // image is read at callback time. A null key or a null image never matches.
        if (catalogEntry != null && Intrinsics.areEqual(requestSpec.key, catalogEntry.name)) {
            artThumbItemRootView.loadThumb(pictureCardPageFragment.image, false);
        }
    }
}
