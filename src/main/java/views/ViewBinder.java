package views;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * The view lookup that the hand-written bindings use: ViewBindings.findChildViewById with the id
 * first. viewutil.ViewBinder and databinding.ViewBinder are the same helper under other names.
 */
public class ViewBinder {
    public static View findChildViewById(int id, View rootView) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
