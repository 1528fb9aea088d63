/*
 * Holds three untyped arguments and a kind for UI-thread work. run always takes the
 * thumbnail-delivery path: it checks that the cell still shows the same item, then shows the
 * bitmap, hides the spinner and fades the image in.
 */
package com.cynetro.ink.ui;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;

import app.catalog.CatalogEntry;

/** The app's UI-thread runnables, chosen by kind. */
public final class ThumbLoadedRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ThumbLoadedRunnable(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    /**
     * kind is not read here, so every instance is treated as kind 2.
     */
    @Override
    public final void run() {
        // kind 2: a loaded thumbnail reaches its cell, unless the cell was rebound to another item.
        ArtThumbItemRootView thumb = (ArtThumbItemRootView) first;
        CatalogEntry item = (CatalogEntry) second;
        Bitmap bitmap = (Bitmap) third;
        // Items are compared by reference, so an equal but different entry also counts as a
        // rebind, and the bitmap is dropped.
        if (thumb.item != item) {
            return;
        }
        // Keeps the bitmap on the cell as well as in the ImageView.
        thumb.pendingBitmap = bitmap;
        thumb.thumbImage.setImageBitmap(bitmap);
        thumb.progressBar.setVisibility(View.INVISIBLE);
        // bindItem cleared the image alpha (ImageView.setAlpha(int)) for a new item; it fades back in.
        ObjectAnimator.ofInt(thumb.thumbImage, "imageAlpha", 255).setDuration(200L).start();
    }
}
