/*
 * Fragment that owns a NavController and swaps child fragments into its own container view. On
 * first creation onCreate navigates to the library start destination. On recreation it only
 * records the saved destination, because the child fragment manager restores the shown fragment
 * itself. The container view carries the fragment's id, which show uses as the replace target, and
 * it is tagged with the controller so ViewNavController can find it.
 */
package navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.cynetro.ink.ui.library.LibraryFragment;
import com.cynetro.ink.ui.mywork.MyWorkFragment;
import com.cynetro.repaint.R;

/**
 * The nav host of activity_main_menu (a fragment tag, so its view exists when the activity looks
 * for the controller in onCreate). It shows the destination of the bottom navigation in its own
 * view: navigation_library (the start) or navigation_my_work.
 */
public final class NavHostFragment extends Fragment {
    public NavController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new NavController(this);
        if (savedInstanceState == null) {
            controller.navigate(R.id.navigation_library);
        } else {
            // The shown fragment comes back with the child fragment manager's state.
            controller.backStack.addLast(new NavController.Entry(savedInstanceState.getInt("destination")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        // The container takes the fragment's own id, so replace(getId(), ...) in show targets this
        // view.
        view.setId(getId());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setTag(R.id.nav_controller_view_tag, controller);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // last() needs a non-empty back stack, which onCreate guarantees on both of its paths.
        outState.putInt("destination", controller.backStack.last().destination);
    }

    public final void show(int destination) {
        // Any destination other than navigation_my_work shows the library, so an unknown id falls
        // back to it.
        Fragment fragment = destination == R.id.navigation_my_work ? new MyWorkFragment() : new LibraryFragment();
        // replace removes the previous child from the container, so only one destination fragment
        // is attached at a time.
        getChildFragmentManager().beginTransaction().replace(getId(), fragment).commit();
    }
}
