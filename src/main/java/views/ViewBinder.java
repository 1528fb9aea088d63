/*
 * Only swaps the argument order. The result is null when no descendant of rootView has the id.
 */
package views;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * The view lookup that the hand-written bindings use: ViewBindings.findChildViewById with the id
 * first.
 */
public final class ViewBinder {
    public static View findChildViewById(int id, View rootView) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
