/*
 * ViewModel holding one firstLoad flag, which starts as true.
 */
package app.cardpage;

import androidx.lifecycle.ViewModel;

public class StartupViewModel extends ViewModel {
    public boolean firstLoad = true;
}
