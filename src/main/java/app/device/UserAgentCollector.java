/*
 * Runnable that reads the WebView default user agent for the owner's context, passes it to the
 * callback and stores it as a userAgent StoredValue in the owner's store. On any exception the
 * callback gets null instead, after logging database or WebView failures under the DeviceInfo tag.
 */
package app.device;

import android.content.Context;
import android.util.AndroidRuntimeException;
import android.webkit.WebSettings;

import com.vungle.warren.VungleLogger;

import core.UserAgentListener;

import model.StoredValue;

import storage.KeyValueStore;
import storage.StorageDatabase;

public final class UserAgentCollector implements Runnable {
    public final DeviceCache owner;
    public final UserAgentListener callback;

    public UserAgentCollector(DeviceCache owner, UserAgentListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context context = owner.context;
        KeyValueStore db = owner.store;

        String userAgent;
        String tag = DeviceInfo.class.getSimpleName();
        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
            // The callback is called before the save, so if saving then throws, the catch block
            // calls it a second time with null.
            callback.accept(userAgent);
            StoredValue cookie = new StoredValue("userAgent");
            cookie.put(userAgent, "userAgent");
            db.save(cookie);
        } catch (Exception e) {
            if (e instanceof StorageDatabase.StorageException) {
                VungleLogger.d(tag, "Ran into database issue");
            }
            if (e instanceof AndroidRuntimeException) {
                VungleLogger.d(tag, "WebView could be missing here");
            }
            // Null is sent for every exception type, not only the two that are logged.
            callback.accept(null);
        }
    }
}
