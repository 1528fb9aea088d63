/*
 * A dialog that hands content views, title, menu and lifecycle steps to a DialogDelegateImpl,
 * created lazily on first request and shared by every override. The theme is resolved before the
 * superclass is built, where 0 means the dialogTheme attribute of the context's theme. Key events
 * go through a DialogKeyDispatcher that calls back into superDispatchKeyEvent, which reaches the
 * superclass dispatch without looping through dispatchKeyEvent.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentDialog;

import androidx.appcompat.R;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;

public class ThemedDialog extends ComponentDialog implements AppCompatCallback {
    public DialogDelegateImpl delegate;
    public final DialogKeyDispatcher keyDispatcher = new DialogKeyDispatcher(this);

    /**
     * The superclass and the delegate get the same resolved theme; the delegate is created here by
     * getDelegate and receives the theme before onPostCreate is called.
     */
    public ThemedDialog(Context context, int themeId){
        super(context, resolveThemeId(context, themeId));
        DialogDelegate delegate = this.getDelegate();
        // The fallback is repeated so the delegate stores the resolved id rather than 0.
        if (themeId == 0) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true);
            themeId = typedValue.resourceId;
        }
        ((DialogDelegateImpl) delegate).themeResourceId = themeId;
        delegate.onPostCreate();
    }

    // A theme id of 0 falls back to the dialogTheme attribute of the context's theme
    private static int resolveThemeId(Context context, int themeId) {
        if (themeId == 0) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.dialogTheme, outValue, true);
            return outValue.resourceId;
        }
        else {
            return themeId;
        }
    }

    @Override
    public final void onSupportActionModeStarted(ActionMode mode) {
    }

    @Override
    public final void onSupportActionModeFinished(ActionMode mode) {
    }

    /**
     * Returning null leaves starting the action mode to the default handling.
     */
    @Override
    public final ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    @Override
    public final <T extends View> T findViewById(int id) {
        return getDelegate().findViewById(id);
    }

    /**
     * Built on the first call from the dialog's context and window, with this dialog passed twice;
     * later calls return the same instance.
     */
    public final DialogDelegate getDelegate() {
        if (this.delegate == null) {
            this.delegate = new DialogDelegateImpl(this.getContext(), this.getWindow(), this, this);
        }

        return this.delegate;
    }

    @Override
    public final void dismiss() {
        // The superclass dismisses first, then the delegate is told.
        super.dismiss();
        getDelegate().onDismiss();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        View window = getWindow().getDecorView();
        DialogKeyDispatcher keyDispatcher = this.keyDispatcher;
        // Returns false when there is no dispatcher; otherwise the event goes through the
        // dispatcher back to superDispatchKeyEvent.
        return (keyDispatcher == null) ? false : keyDispatcher.superDispatchKeyEvent(event);
    }

    public final boolean superDispatchKeyEvent(KeyEvent event) {
        // Calls the superclass directly; calling dispatchKeyEvent here would loop back through the
        // dispatcher.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The delegate's pre-create step must run before the superclass onCreate and its
        // post-create step after it.
        getDelegate().onPreCreate();
        super.onCreate(savedInstanceState);
        getDelegate().onPostCreate();
    }

    @Override
    public final void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public final void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public final void setContentView(View view) {
        this.getDelegate().setContentView(view);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().setContentView(view, params);
    }

    @Override
    public final void setTitle(int titleId) {
        super.setTitle(titleId);
        // The title is set on the dialog and, as resolved text, on the delegate.
        this.getDelegate().setTitle(this.getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        this.getDelegate().setTitle(title);
    }
}
