/*
 * Receives the App Set ID result from a Play services task, records it on the owning DeviceCache
 * and persists a non-empty value as an appSetIdCookie StoredValue through the owner's store.
 */
package app.device;

import android.text.TextUtils;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.OnSuccessListener;

import model.StoredValue;

public final class AppSetIdListener implements OnSuccessListener {

    public final DeviceCache owner;

    public AppSetIdListener(DeviceCache owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object object) {
        AppSetIdInfo info = (AppSetIdInfo) object;
        if (info != null) {
            owner.appSetId = info.getId();
            // A null or empty ID still overwrites owner.appSetId, but only a non-empty one is
            // written to the store.
            if (!TextUtils.isEmpty(owner.appSetId)) {
                StoredValue cookie = new StoredValue("appSetIdCookie");
                cookie.put(owner.appSetId, "appSetId");
                owner.store.saveWithListener(cookie, null, false);
            }
        }
    }
}
