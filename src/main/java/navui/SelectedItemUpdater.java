/*
 * Keeps the bottom navigation's checked item in step with the controller. On each destination
 * change it checks the menu item whose id equals the destination. The view is held weakly so the
 * controller's listener list does not keep it alive. Once the view has been collected, the updater
 * unregisters itself.
 */
package navui;

import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;

import navigation.NavController;

/**
 * NavigationUI's destination listener: checks the bottom-navigation item of the destination
 * shown. Once the view is gone it removes itself from the controller.
 */
public final class SelectedItemUpdater implements NavController.OnDestinationChangedListener {
    public final WeakReference<BottomNavigationView> viewRef;
    public final NavController controller;

    public SelectedItemUpdater(WeakReference<BottomNavigationView> viewRef, NavController controller) {
        this.viewRef = viewRef;
        this.controller = controller;
    }

    @Override
    public void onChanged(NavController controller, int destination) {
        BottomNavigationView view = viewRef.get();
        if (view == null) {
            // Removing during notification is allowed by the controller's copy-on-write list; it
            // removes from the controller passed in, not from the stored field.
            controller.listeners.remove(this);
            return;
        }
        Menu menu = view.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // If no item id matches, no check state changes.
            if (item.getItemId() == destination) {
                item.setChecked(true);
            }
        }
    }
}
