/*
 * Groups the root, the container, the bottom navigation view and the splash screen layout into
 * final fields set once by the constructor. It makes no lookups and no null checks, so the caller
 * must pass views already found in the inflated layout.
 */
package bindings;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** Binding of activity_main_menu, built by MainMenuActivity. */
public final class MainMenuBinding {
    public final ConstraintLayout rootView;
    public final ConstraintLayout container;
    public final BottomNavigationView navView;
    public final ConstraintLayout splashscreen;

    public MainMenuBinding(ConstraintLayout rootView, ConstraintLayout container, BottomNavigationView navView,
                           ConstraintLayout splashscreen) {
        this.rootView = rootView;
        this.container = container;
        this.navView = navView;
        this.splashscreen = splashscreen;
    }
}
