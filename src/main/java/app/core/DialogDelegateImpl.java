/*
 * Forwards every DialogDelegate call to one AppCompatDelegate, made for the host dialog in the
 * constructor. It maps the abstract names onto AppCompat's: onPreCreate installs the view factory,
 * onPostCreate applies themeResourceId and then creates, onDismiss destroys, and refresh reapplies
 * day/night. AppCompat needs the factory installed before anything is inflated and onCreate before
 * content is set. So the host calls onPreCreate, then onPostCreate, then the content calls, with
 * onStop and onDismiss last.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * The dialog's delegate: hands each call on to a real AppCompatDelegate created for the host
 * dialog.
 */
public final class DialogDelegateImpl extends DialogDelegate {

    public final AppCompatDelegate appCompatDelegate;

    // the dialog's resolved theme, handed to AppCompat before it creates the decor
    public int themeResourceId;

    /**
     * The AppCompat delegate is built from host, which must be a Dialog or the cast throws
     * ClassCastException.
     */
    public DialogDelegateImpl(Context context, Window window, AppCompatCallback callback, Object host) {
        // The host dialog supplies this same context and window.
        this.appCompatDelegate = AppCompatDelegate.create((Dialog) host, callback);
    }

    @Override
    public final void onPreCreate() {
        appCompatDelegate.installViewFactory();
    }

    @Override
    public final void onPostCreate() {
        // The theme goes in before onCreate so the decor is built with it; themeResourceId must
        // therefore be set before this call, and its default is 0.
        appCompatDelegate.setTheme(themeResourceId);
        // Passing null means no saved state is restored for the dialog.
        appCompatDelegate.onCreate(null);
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        appCompatDelegate.addContentView(view, params);
    }

    @Override
    public final <T extends View> T findViewById(int id) {
        return appCompatDelegate.findViewById(id);
    }

    @Override
    public final void onDismiss() {
        // Dismissal maps to onDestroy, so the AppCompat delegate is finished after this.
        appCompatDelegate.onDestroy();
    }

    @Override
    public final void invalidateOptionsMenu() {
        appCompatDelegate.invalidateOptionsMenu();
    }

    @Override
    public final void onStop() {
        appCompatDelegate.onStop();
    }

    @Override
    public final void setContentView(int layoutResId) {
        appCompatDelegate.setContentView(layoutResId);
    }

    @Override
    public final void setContentView(View view) {
        appCompatDelegate.setContentView(view);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        appCompatDelegate.setContentView(view, params);
    }

    @Override
    public final void setTitle(CharSequence title) {
        appCompatDelegate.setTitle(title);
    }

    @Override
    public final void refresh() {
        // The boolean that applyDayNight returns, whether anything was applied, is dropped.
        appCompatDelegate.applyDayNight();
    }
}
