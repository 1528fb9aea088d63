package app.cardpage;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import androidx.fragment.app.Fragment;

public class ThumbFragment extends Fragment {
    public Drawable background;
    public int extra;
    public final int kind;

    public ThumbFragment() {
        // Fixed at 1 for every instance built through this constructor.
        this.kind = 1;
    }

    public int getKind() {
        return this.kind;
    }

    public static final class ThumbFragmentFactory {
        /**
         * i is 1-based: 1 is plain, 2 picture, 3 Facebook, 4 store, and any other value plain. i2
         * is stored as extra on all of them.
         */
        public static ThumbFragment create(int i, int i2) {
            ThumbFragment thumbFragment = null;
            int i3 = i - 1;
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
            thumbFragment.extra = i2;
            return thumbFragment;
        }
    }

    public void setCardBackground(ShapeDrawable shapeDrawable) {
        this.background = shapeDrawable;
    }
}
