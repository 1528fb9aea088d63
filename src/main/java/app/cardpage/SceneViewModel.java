/*
 * Holds three LiveData values for the card page and keeps them current through one broadcast
 * receiver. The body of loadScenes runs once per instance: it registers the receiver for three
 * actions, picks a random suggestion, publishes the started scene and reads store availability.
 * onCleared unregisters the receiver.
 */
package app.cardpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.billing.BillingManager;
import app.catalog.CatalogEntry;
import app.catalog.GameCatalog;
import com.cynetro.ink.InkAplication;

/**
 * Exposes the suggested scene, the started scene and store availability. These are refreshed from
 * local broadcasts once loadScenes has registered the receivers.
 */
public final class SceneViewModel extends ViewModel {
    public final MutableLiveData<CatalogEntry> suggestedScene = new MutableLiveData<>();
    public final MutableLiveData<CatalogEntry> startedScene = new MutableLiveData<>();
    public final MutableLiveData<Boolean> storeAvailable = new MutableLiveData<>();

    public final BroadcastReceiver sceneReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Both function objects are built on every broadcast, whether or not its action uses
            // them.
            PublishStartedScene publishStartedScene = new PublishStartedScene(SceneViewModel.this);
            PickRandomScene pickRandomScene = new PickRandomScene(SceneViewModel.this);
            String action = intent.getAction();
            if (action != null) {
                int hashCode = action.hashCode();
                // The hash comparisons only narrow the choice, and each branch still checks
                // equals, so a colliding action string does nothing. A null action is ignored.
                if (hashCode != -1867302907) {
                    if (hashCode != -734769896) {
                        if (hashCode == 2001066413 && action.equals("storeClosed")) {
                            SceneViewModel sceneViewModel = SceneViewModel.this;
                            // A closed store triggers a fresh availability query rather than
                            // assuming a value.
                            boolean b = BillingManager.isStoreAvailable();
                            sceneViewModel.storeAvailable.setValue(Boolean.valueOf(b));
                        }
                    } else if (action.equals("sceneClosed")) {
                        // If the suggested scene has been finished, a new random one is picked
                        // before publishing.
                        CatalogEntry d = SceneViewModel.this.suggestedScene.getValue();
                        if (d != null) {
                            GameCatalog instance = GameCatalog.getInstance();
                            String str = d.name;
                            // An unfinished suggestion is kept, and only the started scene is
                            // republished.
                            if (instance.finishedNames.contains(str)) {
                                pickRandomScene.invoke();
                            }
                        }
                        publishStartedScene.invoke();
                    }
                } else if (action.equals("MainMenuTableUpdated")) {
                    // A catalog update repicks even when the current suggestion is unfinished.
                    pickRandomScene.invoke();
                    publishStartedScene.invoke();
                }
            }
        }
    };

    public boolean scenesLoaded;

    /**
     * Called by each header view; the first call registers the receivers and makes the first
     * pick, later calls leave the cards to the broadcasts.
     */
    public final void loadScenes() {
        // Later calls return here, so this method never registers the receivers twice.
        if (scenesLoaded) {
            return;
        }
        scenesLoaded = true;
        registerReceivers();
        new PickRandomScene(this).invoke();
        new PublishStartedScene(this).invoke();
        // setValue requires the main thread, so loadScenes must be called from it.
        storeAvailable.setValue(BillingManager.isStoreAvailable());
    }

    public final void registerReceivers() {
        // One receiver is registered under three filters; onReceive tells them apart by action.
        InkAplication.getLocalBroadcastManager().registerReceiver(this.sceneReceiver, new IntentFilter("sceneClosed"));
        InkAplication.getLocalBroadcastManager().registerReceiver(this.sceneReceiver, new IntentFilter("MainMenuTableUpdated"));
        InkAplication.getLocalBroadcastManager().registerReceiver(this.sceneReceiver, new IntentFilter("storeClosed"));
    }

    @Override
    public final void onCleared() {
        InkAplication.getLocalBroadcastManager().unregisterReceiver(this.sceneReceiver);
    }
}
