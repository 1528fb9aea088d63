/*
 * Routes many unrelated callback interfaces through one adapter object that holds a target and a
 * kind. Each callback casts `target` to the type it needs, so an instance works only for the
 * interface it was built for. `kind` is read only by `onAdFinished`, where it chooses between an
 * ad manager and a game screen. The longest path is `onFileReady`. It parses a downloaded weight
 * file into named tensors and renames their keys. It then builds a `Model` and, for each task,
 * downloads its rule file or hands the local rule file to a per-task callback.
 */
package input;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.applovin.exoplayer2.a.o_2;
import com.applovin.exoplayer2.h.s_2;
import com.applovin.exoplayer2.h.u_2;
import com.applovin.exoplayer2.l.p_2;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.cynetro.ink.game.GameActivity;
import com.cynetro.ink.ui.mywork.MyWorkFragment;
import com.cynetro.repaint.R;

import ads.AdCompletionListener;
import ads.AdManager;
import billing.BillingManager;
import billingflow.BillingResponse;
import billingflow.PurchaseUpdateListener;
import checks.NullChecks;
import crashguard.CrashGuard;
import deferred.AwaitResult;
import deferred.DeferredValue;
import download.FileDownloadTask;
import events.EventListener;
import events.EventSource;
import events.PlaceholderEventSource;
import functions.ResultCallback;
import listeners.ListenerRegistry;
import ml.Model;
import ml.ModelCatalog;
import ml.ModelManager;
import ml.Tensor;
import nativecrash.NativeComponent;
import nativecrash.NativeComponentHolder;
import prefs.PreferenceStore;
import proxy.EventSourceProxy;
import store.ItemStore;
import sync.SyncGuard;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CallbackAdapter implements CallbackSource, p_2.a_2, s_2.a_2, FileDownloadTask.Callback,
        androidx.activity.result.ActivityResultCallback, SyncGuard.Section, EventSource, DeferredValue.ReadyHandler,
        AdCompletionListener, PurchaseUpdateListener, TabLayoutMediator.TabConfigurationStrategy,
        ListenerRegistry.Listener {

    /**
     * Cast to a concrete type inside every callback, so a target of the wrong type fails with a
     * ClassCastException at the first call.
     */
    public final Object target;
    /**
     * Read only by `onAdFinished`: 10 selects the `AdManager` branch and any other value selects
     * `GameActivity`.
     */
    public final int kind;

    public CallbackAdapter(final Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCrashlyticsReady(AwaitResult ready) {
        NativeComponentHolder holder = (NativeComponentHolder) target;
        // The message appears only when debug logging is enabled for this tag.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        // Stores the awaited result in the holder, so the result must be a `NativeComponent` or
        // the cast fails.
        holder.component.set((NativeComponent) ready.get());
    }

    /**
     * The target and both arguments are null-checked first, so a null list fails even when the
     * response code is not 0.
     */
    public void onPurchasesUpdated(BillingResponse billingResult, List purchases) {
        BillingManager self = (BillingManager) target;
        NullChecks.checkParameter(self, "this$0");
        NullChecks.checkParameter(billingResult, "billingResult");
        NullChecks.checkParameter(purchases, "purchases");
        int responseCode = billingResult.responseCode;
        // Purchases are handled only when the response code is 0; for any other code the list is
        // dropped without being processed.
        if (responseCode == 0) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                self.handlePurchase(purchase);
            }
        }
    }

    @Override
    public s_2 createProgressiveMediaExtractor() {
        return u_2.a_2.b((com.applovin.exoplayer2.e.l_2) target);
    }

    @Override
    public Object getItem() {
        // Delegates to the `ItemStore` target, so each call performs a fresh read.
        return ((ItemStore) target).readItem();
    }

    @Override
    public void invoke(Object item) {
        com.applovin.exoplayer2.a.a_2.p((com.applovin.exoplayer2.a.b_2.a_2) target, (com.applovin.exoplayer2.a.b_2) item);
    }

    @Override
    public void onAdFinished(boolean completed) {
        // kind 10 gives the `AdManager` target and every other kind gives the `GameActivity`
        // target.
        switch (kind) {
            case 10: {
                AdManager manager = (AdManager) target;
                if (completed) {
                    // Only a completed ad stamps the current time in milliseconds, both in memory
                    // and in preferences under "lastAdTime"; `currentSource` is cleared either
                    // way.
                    manager.lastAdTime = new Date().getTime();
                    PreferenceStore.getPreferences().edit().putLong("lastAdTime", manager.lastAdTime).apply();
                }
                manager.currentSource = null;
                break;
            }
            default: {
                GameActivity self = (GameActivity) target;
                int index = GameActivity.defaultSceneIndex;
                if (completed) {
                    self.findViewById(R.id.watermark).setVisibility(View.INVISIBLE);
                    // Read, add, write back: the current level's name joins the stored set, and a
                    // level already present stays in it only once.
                    Set<String> removedWatermark = PreferenceStore.getStringSet("RemovedWatermarkList");
                    removedWatermark.add(self.currentLevel.name);
                    PreferenceStore.putStringSet("RemovedWatermarkList", removedWatermark);
                }
                break;
            }
        }
    }

    @Override
    public void onFileReady(File file) {
        // The target is the list of tasks whose rule files are handled once a model is built from
        // this file.
        List<ModelCatalog.Task> slaves = (List<ModelCatalog.Task>) target;
        NullChecks.checkParameter(slaves, "$slaves");
        NullChecks.checkParameter(file, "file");
        HashMap keyMap = Model.weightKeyMap;
        ModelManager model = ModelManager.INSTANCE;
        // Weight file layout: 4-byte little-endian header length, JSON header of tensor shapes, then float data
        HashMap<String, Tensor> weights = null;
        // When the guard has disabled `ModelManager`, nothing is parsed, `weights` stays null and
        // no task is processed.
        if (!CrashGuard.isDisabled(ModelManager.class)) {
            try {
                InputStream stream = new FileInputStream(file);
                // The buffer is sized from `available()` on the freshly opened stream and then
                // filled with `readFully`.
                int available = stream.available();
                DataInputStream dataStream = new DataInputStream(stream);
                byte[] bytes = new byte[available];
                dataStream.readFully(bytes);
                dataStream.close();
                if (available >= 4) {
                    ByteBuffer headerBuffer = ByteBuffer.wrap(bytes, 0, 4);
                    headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    int headerLength = headerBuffer.getInt();
                    // Example: a header length of 20 puts the JSON at bytes 4 to 23, and tensor
                    // data starts at offset 24.
                    int offset = headerLength + 4;
                    if (available >= offset) {
                        JSONObject header = new JSONObject(new String(bytes, 4, headerLength, StandardCharsets.UTF_8));
                        JSONArray names = header.names();
                        int length = names.length();
                        String[] keys = new String[length];
                        for (int k = 0; k < length; k++) {
                            keys[k] = names.getString(k);
                        }
                        // Keys are sorted, so tensor blocks are read in name order; for keys "b"
                        // and "a", the first data block belongs to "a".
                        if (length > 1) {
                            Arrays.sort(keys);
                        }
                        HashMap<String, Tensor> parsed = new HashMap<>();
                        boolean complete = true;
                        for (String key : keys) {
                            if (key == null) {
                                continue;
                            }
                            JSONArray shapeArray = header.getJSONArray(key);
                            int dims = shapeArray.length();
                            int[] shape = new int[dims];
                            int size = 1;
                            for (int k = 0; k < dims; k++) {
                                shape[k] = shapeArray.getInt(k);
                                // The element count is the product of the dimensions: shape [2, 3]
                                // gives 6 floats, which is 24 bytes, and an empty shape gives 1.
                                size *= shape[k];
                            }
                            int byteCount = size * 4;
                            int end = offset + byteCount;
                            // One tensor that runs past the end of the file marks the set
                            // incomplete, and all tensors parsed so far are discarded.
                            if (end > available) {
                                complete = false;
                                break;
                            }
                            ByteBuffer dataBuffer = ByteBuffer.wrap(bytes, offset, byteCount);
                            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
                            Tensor tensor = new Tensor(shape);
                            dataBuffer.asFloatBuffer().get(tensor.data, 0, size);
                            parsed.put(key, tensor);
                            // The next tensor starts where this one ended, so blocks are packed
                            // back to back with no padding.
                            offset = end;
                        }
                        if (complete) {
                            weights = parsed;
                        }
                    }
                }
            } catch (Exception e) {
                // unreadable weight file: no weights
            } catch (Throwable t) {
                // Exceptions only leave `weights` null; any other Throwable is passed to the guard
                // for `ModelManager`.
                CrashGuard.handleThrowable(ModelManager.class, t);
            }
        }
        HashMap<String, Tensor> renamed = null;
        if (weights != null) {
            renamed = new HashMap<>();
            Map keyRenames;
            if (!CrashGuard.isDisabled(Model.class)) {
                try {
                    keyRenames = Model.weightKeyMap;
                } catch (Throwable t) {
                    CrashGuard.handleThrowable(Model.class, t);
                    keyRenames = null;
                }
            } else {
                keyRenames = null;
            }
            // Keys found in weightKeyMap are replaced by their mapped name; a mapping to null, or
            // no map because the guard has disabled Model, drops the whole renamed set.
            for (Map.Entry<String, Tensor> entry : weights.entrySet()) {
                String key = entry.getKey();
                if (keyRenames == null) {
                    renamed = null;
                    break;
                }
                if (keyRenames.containsKey(entry.getKey())) {
                    key = (String) keyRenames.get(entry.getKey());
                    if (key == null) {
                        renamed = null;
                        break;
                    }
                }
                // Unmapped keys keep their own name; if two keys map to the same name, the one
                // iterated later overwrites the earlier one.
                renamed.put(key, entry.getValue());
            }
        }
        Model computation = null;
        if (renamed != null) {
            // If the constructor throws, no model is built and no task's rule file is handled.
            try {
                computation = new Model(renamed);
            } catch (Exception e) {
                computation = null;
            }
        }
        if (computation != null) {
            for (ModelCatalog.Task slave : slaves) {
                // Example: use case "style" and version 3 give the local file name "style_3_rule"
                // in the model directory.
                String fileName = slave.useCase + "_" + slave.versionId + "_rule";
                String ruleUrl = slave.ruleUrl;
                o_2 onReady = new o_2(3, slave, computation);
                File ruleFile = new File(ModelManager.getModelDirectory(), fileName);
                // A download starts only when a URL exists and the file is missing. Otherwise
                // `onReady` gets the local path at once, even if that file does not exist because
                // the URL is null.
                if (ruleUrl != null && !ruleFile.exists()) {
                    new FileDownloadTask(ruleUrl, ruleFile, onReady).execute(new String[0]);
                    // `onReady` runs when the download completes, so the task is skipped here to
                    // avoid a second call with a file that may be missing.
                    continue;
                }
                onReady.onFileReady(ruleFile);
            }
        }
    }

    @Override
    public void addListener(EventListener listener) {
        EventSourceProxy task = (EventSourceProxy) target;
        // While the proxy's source is still a placeholder, the listener is also kept in
        // `pendingListeners`; in every case it is added to the current source, under the proxy's
        // lock.
        synchronized (task) {
            if (task.source instanceof PlaceholderEventSource) task.pendingListeners.add(listener);
            task.source.addListener(listener);
        }
    }

    @Override
    public void onActivityResult(Object result) {
        ResultCallback event = (ResultCallback) target;
        androidx.activity.result.ActivityResult result1 = (androidx.activity.result.ActivityResult) result;
        NullChecks.checkParameter(event, "$tmp0");
        // Forwards the result, cast to `ActivityResult`, to the stored function.
        event.invoke(result1);
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        MyWorkFragment.TabPagerAdapter item = (MyWorkFragment.TabPagerAdapter) target;
        // The title is padded with one space on each side, so "Drafts" becomes " Drafts "; a null
        // title becomes " null ", and the padded text is never empty.
        String titleString = " " + (String) item.titles.get(position) + " ";
        // Content description is set only when the tab has none and the new title is not empty, so
        // an existing value is kept. setText then stores the title and refreshes the tab's view.
        if (TextUtils.isEmpty(tab.getContentDescription()) && !TextUtils.isEmpty(titleString)) {
            tab.view.setContentDescription(titleString);
        }
        tab.setText(titleString);
        TabLayout.TabView tabView = tab.view;
        if (tabView != null) {
            tabView.invalidate();
        }
    }
}
