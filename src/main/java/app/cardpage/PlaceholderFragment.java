/*
 * Fragment subclass that adds no members of its own.
 */
package app.cardpage;

import androidx.fragment.app.Fragment;

public class PlaceholderFragment extends Fragment {
}
