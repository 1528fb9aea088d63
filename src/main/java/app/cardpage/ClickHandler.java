/*
 * Routes a view click to one of three actions chosen by actionId, with target cast to the type
 * that action needs. Action 0 passes a thumb view to onItemTapped, and 1 opens a URL from the
 * fragment's string resources in a browser. Any other value forwards the clicked view to the
 * settings fragment.
 */
package app.cardpage;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.utils.FileUtils;
import com.cynetro.ink.ui.ArtThumbItemRootView;
import com.cynetro.ink.ui.settings.SettingsFragment;
import com.cynetro.repaint.R;

public final class ClickHandler implements View.OnClickListener {
    public final int actionId;
    /**
     * Must match actionId: a target of the wrong type makes onClick throw ClassCastException.
     */
    public final Object target;

    public ClickHandler(Object obj, int i) {
        this.actionId = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                ArtThumbItemRootView.onItemTapped((ArtThumbItemRootView) this.target);
                return;
            case 1: {
                // opens the Facebook page in a browser
                Fragment fragment = (FacebookCardPageFragment) this.target;
                String url = fragment.getString(R.string.facebook_url);
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.addCategory("android.intent.category.BROWSABLE");
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    FileUtils.showDialog(fragment.getContext(), fragment.getString(R.string.error),
                            fragment.getString(R.string.could_not_open_browse_activity) + url, null);
                }
                return;
            }
            default:
                ((SettingsFragment) this.target).onPatternClicked(view);
                return;
        }
    }
}
