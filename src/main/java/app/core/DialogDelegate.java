/*
 * Keeps state for every delegate in static fields: the default night mode, a registry and a shared
 * task queue. Registration happens in the base constructor, so each subclass instance is listed
 * before its own constructor body runs. The list holds no strong reference, so a delegate can be
 * collected while its entry remains listed. That entry's get() then returns null, and code walking
 * the list has to skip it.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import serial.SerialTaskQueue;

/**
 * The delegate a ThemedDialog hands its content, title, lifecycle and menu calls to (AppCompat's
 * AppCompatDelegate). Every delegate is listed, weakly, so a change of the default night mode can
 * refresh them all.
 */
public abstract class DialogDelegate {
    /** Default night mode of all delegates; -100 means not set. */
    public static int mode = -100;
    /**
     * Every access to listeners has to hold this lock, because ArrayList does no synchronization
     * of its own.
     */
    public static final Object lock = new Object();
    public static final ArrayList<WeakReference<DialogDelegate>> listeners = new ArrayList<>();
    /** Queue shared by the delegates for their background work; none is set up here. */
    public static SerialTaskQueue taskQueue;

    protected DialogDelegate() {
        synchronized (lock) {
            listeners.add(new WeakReference<>(this));
        }
    }

    /** Before the host's onCreate (installs the view factory). */
    public abstract void onPreCreate();

    /** The host's onCreate. */
    public abstract void onPostCreate();

    public abstract void addContentView(View view, ViewGroup.LayoutParams params);

    /**
     * The generic return lets callers assign without a cast; a wrong T then fails with
     * ClassCastException where the result is used.
     */
    public abstract <T extends View> T findViewById(int id);

    /** The host was dismissed (onDestroy). */
    public abstract void onDismiss();

    public abstract void invalidateOptionsMenu();

    public abstract void onStop();

    public abstract void setContentView(int layoutResId);

    public abstract void setContentView(View view);

    public abstract void setContentView(View view, ViewGroup.LayoutParams params);

    public abstract void setTitle(CharSequence title);

    /** Applies the current night mode again. */
    public abstract void refresh();
}
