/*
 * Being a ViewModel, it outlives configuration changes, so the screen can observe status again
 * after a rotation.
 */
package settingsmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

/** State of the settings screen: status is the clear-cache progress (0 while it runs). */
public final class SettingsViewModel extends ViewModel {
    public final MutableLiveData<Integer> status = new MutableLiveData<>();
}
