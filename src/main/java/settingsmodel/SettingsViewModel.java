package settingsmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.u_2;

/** State of the settings screen: status is the clear-cache progress (0 while it runs). */
public final class SettingsViewModel extends ViewModel {
    public final u_2<Integer> status = new u_2<>();
}
