package app.util;

import android.view.View;

import views.ViewBinder;

/** views.ViewBinder under the name the card pages use; null when the id is not below root. */
public final class ViewFinder {
    public static View findChildView(int id, View rootView) {
        return ViewBinder.findChildViewById(id, rootView);
    }
}
