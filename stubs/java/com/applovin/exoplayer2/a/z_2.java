// Stand-in for Firebase Remote Config's activate step (FirebaseRemoteConfig.activate, after both caches
// are read), part of the small working replacement: fetched values newer than the activated ones become
// the activated values. The result is true when values were activated.
package com.applovin.exoplayer2.a;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import configclient.RemoteConfigClient;
import configdata.ConfigSnapshot;

public final class z_2 implements Continuation {
    public final RemoteConfigClient client;
    public final Task<ConfigSnapshot> fetched;
    public final Task<ConfigSnapshot> activated;

    public z_2(RemoteConfigClient client, Task<ConfigSnapshot> fetched, Task<ConfigSnapshot> activated) {
        this.client = client;
        this.fetched = fetched;
        this.activated = activated;
    }

    @Override
    public Object then(Task bothLoaded) {
        if (!fetched.isSuccessful() || fetched.getResult() == null) {
            return Tasks.forResult(false);
        }
        ConfigSnapshot fetchedConfigs = fetched.getResult();
        ConfigSnapshot activatedConfigs = activated.isSuccessful() ? activated.getResult() : null;
        if (activatedConfigs != null && !fetchedConfigs.getFetchTime().after(activatedConfigs.getFetchTime())) {
            return Tasks.forResult(false);
        }
        return client.activatedCache.put(fetchedConfigs).continueWith(client.executor, put -> put.isSuccessful());
    }
}
