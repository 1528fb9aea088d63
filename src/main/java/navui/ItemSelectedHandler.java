/*
 * Bottom-navigation listener that forwards a tapped item's id to the NavController as a
 * destination.
 */
package navui;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationBarView;

import navigation.NavController;

/** NavigationUI's item listener: a tapped bottom-navigation item shows its destination. */
public final class ItemSelectedHandler implements NavigationBarView.OnItemSelectedListener {
    public final NavController controller;
    public final int kind;

    public ItemSelectedHandler(NavController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Reselecting the item already shown is a no-op in navigate, but this still returns true
        // because that destination stays on top.
        controller.navigate(item.getItemId());
        // The item is selected only when its destination is now on top.
        return controller.backStack.last().destination == item.getItemId();
    }
}
