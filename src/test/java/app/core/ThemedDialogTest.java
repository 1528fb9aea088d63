/*
 * Shows a ThemedDialog under the AppCompat light theme and checks three things: content set on it
 * can be found by id, key events go through its dispatcher to an OnKeyListener, and Back cancels
 * it. The plain Application config keeps the app's own startup out of the test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** ThemedDialog on the real AppCompat: themed content, and key events through its dispatcher. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemedDialogTest {

    @Test
    public void showsContentAndDispatchesKeys() {
        // The themed wrapper lets a theme id of 0 resolve the dialogTheme attribute from this
        // theme.
        ContextThemeWrapper ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light);
        ThemedDialog dialog = new ThemedDialog(ctx, 0);
        // Theme id 0 takes the theme's dialogTheme.
        assertNotEquals(0, ((DialogDelegateImpl) dialog.getDelegate()).themeResourceId);
        TextView text = new TextView(dialog.getContext());
        text.setId(0x7f0a9999);
        dialog.setContentView(text);
        dialog.setTitle("Title");
        dialog.show();
        // Showing completes on the main looper, so it is idled before the view lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(text, dialog.findViewById(0x7f0a9999));

        List<Integer> keys = new ArrayList<>();
        // Records every key but consumes only Enter, so dispatching Enter returns true.
        dialog.setOnKeyListener((d, code, event) -> keys.add(code) && code == KeyEvent.KEYCODE_ENTER);
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertEquals(List.of(KeyEvent.KEYCODE_ENTER), keys);
        // Back reaches the dialog's own handling and cancels it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back needs both the down and the up event; the dialog's own handling cancels it on the
        // up.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
