/*
 * Base card fragment with a background drawable and an int extra. Its nested factory turns a kind
 * number into this class or one of three card subclasses and copies extra onto the result.
 */
package app.cardpage;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import androidx.fragment.app.Fragment;

public class ThumbFragment extends Fragment {
    public Drawable background;
    public int extra;
    public final int kind;

    public ThumbFragment() {
        // Instances from this constructor report kind 1 through getKind.
        this.kind = 1;
    }

    public int getKind() {
        return this.kind;
    }

    public static final class ThumbFragmentFactory {
        /**
         * kind is 1-based: 1 is plain, 2 picture, 3 Facebook, 4 store, and any other value plain.
         * extra is stored on all of them.
         */
        public static ThumbFragment create(int kind, int extra) {
            ThumbFragment thumbFragment = null;
            // Shifts kind to 0-based before the chain; e.g. create(3, 5) gives i3 of 2 and a
            // FacebookCardPageFragment with extra 5.
            int i3 = kind - 1;
            if (i3 == 0) {
                thumbFragment = new ThumbFragment();
            } else if (i3 == 1) {
                thumbFragment = new PictureCardPageFragment();
            } else if (i3 == 2) {
                thumbFragment = new FacebookCardPageFragment();
            } else if (i3 != 3) {
                thumbFragment = new ThumbFragment();
            } else {
                thumbFragment = new StoreCardPageFragment();
            }
            thumbFragment.extra = extra;
            return thumbFragment;
        }
    }

    public void setCardBackground(ShapeDrawable shapeDrawable) {
        this.background = shapeDrawable;
    }
}
