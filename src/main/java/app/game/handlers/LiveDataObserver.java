/*
 * One Observer class for three LiveData bindings chosen by kind: 0 applies an Integer visibility
 * to the activity's work-in-progress view, 1 applies it to a Button, and any other kind sets a
 * TextView's text.
 */
package app.game.handlers;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.cynetro.ink.game.GameActivity;
import com.cynetro.repaint.R;

public final class LiveDataObserver implements Observer {

    public final int kind;
    public final KeyEvent.Callback target;

    public LiveDataObserver(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                GameActivity activity = (GameActivity) target;
                Integer val = (Integer) value;
                activity.findViewById(R.id.workInProgressView).setVisibility(val);
                return;
            case 1:
                ((Button) target).setVisibility((Integer) value);
                return;
            default:
                ((TextView) target).setText((Integer) value);
                return;
        }
    }
}
