/*
 * Routes callbacks from several libraries to app objects. Each instance holds a target and a kind
 * number, and kind picks the branch a method runs and the type target is cast to; a target of the
 * wrong type fails with ClassCastException. The billing path writes the premium flag to
 * preferences and reports a PurchaseStatus. The ad path records the ad time or unlocks the current
 * drawing. The task paths chain or complete Google Play services Tasks.
 */
package app.ui.bindings;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.applovin.exoplayer2.a.z_2;
import com.facebook.internal.l_2;
import com.facebook.login.r;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.cynetro.ink.game.GameActivity;
import com.cynetro.ink.ui.settings.SettingsFragment;

import ads.AdCompletionListener;
import ads.AdManager;
import billing.BillingManager;
import billing.PurchaseStatus;
import app.cardpage.ThumbAdapter;
import app.cardpage.ThumbListFragment;
import catalog.Prefs;
import checks.NullChecks;
import configclient.RemoteConfigClient;
import configdata.ConfigSnapshot;
import crashreports.ReportResult;
import send.ReportSender;
import crashreports.TaskHelpers;
import eventstore.EventStore;
import functions.ResultCallback;
import instrument.CrashRecord;
import instrumentio.ReportFiles;
import payments.BillingOutcome;
import payments.PurchasesListener;
import scheduling.ContextScheduler;
import storage.PersistentStore;
import support.LogSink;
import sync.Guard;
import runtime.TransportContext;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

public final class CallbackHandler implements Observer<Object>, l_2.a_2, r.c_2, Guard.Section, Continuation, SuccessContinuation, AdCompletionListener, PurchasesListener, androidx.activity.result.ActivityResultCallback {
    /**
     * Only the methods that switch on kind use it; onPurchasesUpdated, onActivityResult and d cast
     * target directly.
     */
    public final int kind;
    public final Object target;

    public CallbackHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        final var context = this.target;
        // The getClass() call below throws NullPointerException if target is null, and the cast
        // throws ClassCastException unless target is a SettingsFragment.
        final var callback = (androidx.activity.result.ActivityResult) result;
        ((SettingsFragment) context).getClass();
        switch(callback.getResultCode()) {
            default: return;
        }
    }

    public void onPurchasesUpdated(BillingOutcome outcome, List purchases) {
        BillingManager that = (BillingManager)this.target;
        NullChecks.checkParameter(that, "");
        NullChecks.checkParameter(outcome, "billingResult");
        // Play Billing uses 0 for OK and 1 for user cancelled; OK with a null list falls through
        // to the error branch.
        int responseCode = outcome.responseCode;
        PurchaseStatus status;
        if (responseCode == 0 && purchases != null) {
            Iterator iterator = ((Iterable)purchases).iterator();
            // Premium is granted only by a purchased (not pending) premium product.
            boolean granted = false;

            while(iterator.hasNext()) {
                // Uses |= rather than || so every purchase goes through handlePurchase, even after
                // an earlier one has granted premium.
                Purchase purchase = (Purchase)iterator.next();
                granted |= that.handlePurchase(purchase);
            }

            // When no purchase grants premium, nothing is written and the callback is not invoked,
            // though it is still cleared at the end.
            if (granted) {
                // commit() writes synchronously, so the flag is stored before Prefs.refresh()
                // runs.
                SharedPreferences.Editor editor = Prefs.getPreferences().edit();
                editor.putBoolean("User Has Premium Access", true);
                editor.commit();
                Prefs.refresh();
                ResultCallback callback = that.purchaseCallback;
                if (callback != null) {
                    status = PurchaseStatus.PRODUCT_PURCHASED_OK;
                    callback.invoke(status);
                }
            }
        } else if (responseCode == 1) {
            // A cancelled purchase sets the flag to false, the same as the error branch below.
            SharedPreferences.Editor editor = Prefs.getPreferences().edit();
            editor.putBoolean("User Has Premium Access", false);
            editor.commit();
            Prefs.refresh();
            Log.i(that.tag, "onPurchasesUpdated: Purchase Canceled");
            ResultCallback callback = that.purchaseCallback;
            if (callback != null) {
                status = PurchaseStatus.PRODUCT_PURCHASED_CANCELLED;
                callback.invoke(status);
            }
        } else {
            SharedPreferences.Editor editor = Prefs.getPreferences().edit();
            editor.putBoolean("User Has Premium Access", false);
            editor.commit();
            Prefs.refresh();
            Log.i(that.tag, "onPurchasesUpdated: Error");
            ResultCallback callback = that.purchaseCallback;
            if (callback != null) {
                status = PurchaseStatus.PRODUCT_PURCHASED_FAILED;
                callback.invoke(status);
            }
        }
        // Cleared on every path, so a later update cannot report to the callback of an earlier
        // purchase.
        that.purchaseCallback = null;
    }

    @Override
    public void onAdFinished(boolean watched) {
        final var context = this.target;
        switch(kind) {
            // Kind 8: a watched ad stores the current time in milliseconds on the manager and
            // under lastAdTime; currentSource is cleared whether or not the ad was watched.
            case 8: {
                AdManager manager = (AdManager) context;
                if (watched) {
                    manager.lastAdTime = new Date().getTime();
                    Prefs.getPreferences().edit().putLong("lastAdTime", manager.lastAdTime).apply();
                }
                manager.currentSource = null;
                return;
            }
            default: {
                // Any other kind: a watched ad unlocks the current level's drawing if it is still
                // locked, then prepares the level; an unwatched ad changes nothing.
                final GameActivity activity = (GameActivity) context;
                if (watched) {
                    if (!activity.isUnlocked) {
                        final String drawingToUnlock = activity.currentLevel.name;
                        // The unlocked set is loaded from storage on first use and cached in the
                        // static field.
                        if (PersistentStore.unlockedDrawings == null) {
                            PersistentStore.unlockedDrawings = PersistentStore.loadSet("UnlockedDrawingsList");
                        }
                        // A new set is built, swapped in and saved, so the set held before is not
                        // changed in place.
                        HashSet unlocked = new HashSet<>(PersistentStore.unlockedDrawings);
                        unlocked.add(drawingToUnlock);
                        PersistentStore.unlockedDrawings = unlocked;
                        PersistentStore.saveSet("UnlockedDrawingsList", unlocked);
                    }
                    activity.prepareLevel();
                }
                return;
            }
        }
    }

    @Override
    public void d(boolean success) {
        // target is the path of a crash report.
        final String reportPath = (String) this.target;
        if(success) {
            try {
                CrashRecord record = new CrashRecord(reportPath);
                // A record is written only when both cause and trace were read; any exception
                // while reading or writing is dropped and nothing is written.
                if (record.cause != null && record.trace != null) {
                    ReportFiles.write(record.fileName, record.toString());
                }
            } catch(Exception e) {
            }
        }
    }

    @Override
    public final Object onRun() {
        final var context = this.target;
        switch (kind) {
            // Kind 2 returns the result of prune(); any other kind schedules each active transport
            // context with the value 1 and returns null.
            case 2: return ((EventStore) context).prune();
            default: final ContextScheduler that = (ContextScheduler) context;
                for (TransportContext transportTarget : that.store.activeContexts()) {
                    that.scheduler.schedule(transportTarget, 1);
                }
                return null;
        }
    }

    @Override
    public void onChanged(Object changed) {
        final var context = this.target;
        switch (kind) {
            // Kind 0: the Integer is a View visibility constant; a null value throws
            // NullPointerException on unboxing.
            case 0: ((TextView) context).setVisibility(((Integer) changed).intValue()); break;
            default:
                ThumbListFragment fragment = (ThumbListFragment) context;
                // The list is kept on the fragment even when its RecyclerView is null; when the
                // view exists, a new ThumbAdapter replaces any old one.
                List list = fragment.scenes = (List) changed;
                RecyclerView recyclerView = fragment.recyclerView;
                if (recyclerView != null) {
                    recyclerView.setAdapter(new ThumbAdapter(list, fragment.showTitles));
                }
                break;
        }
    }

    @Override
    public Task then(Object input) {
        final var context = this.target;
        switch (kind) {
            case 6: {
                RemoteConfigClient client = (RemoteConfigClient) context;
                // Kind 6: both caches are loaded, and whenAllComplete waits for both, whether they
                // succeed or fail, before the next step runs on the client's executor.
                Task<ConfigSnapshot> fetched = client.fetchedCache.load();
                Task<ConfigSnapshot> activated = client.activatedCache.load();
                return Tasks.whenAllComplete(fetched, activated).continueWithTask(client.executor, new z_2(client, fetched, activated));
            }
            default: final com.google.firebase.remoteconfig.internal.a_2.a_3 response = (com.google.firebase.remoteconfig.internal.a_2.a_3) context;
                // Other kinds: input must be a ConfigSnapshot, and the result is an already
                // completed task holding target.
                ConfigSnapshot snapshot = (ConfigSnapshot) input;
                int[] codes = com.google.firebase.remoteconfig.internal.a_2.k;
                return Tasks.forResult(response);
        }
    }

    @Override
    public Object then(Task task) {
        final var context = this.target;
        switch (kind) {
            // Kind 4: the Boolean result tells whether the report was enqueued; a successful send
            // deletes its file, and a failed delete is only logged.
            case 4: {
                ((ReportSender) context).getClass();
                boolean sent;
                if (task.isSuccessful()) {
                    ReportResult result = (ReportResult) task.getResult();
                    LogSink logger = LogSink.instance;
                    logger.info(new StringBuilder("Crashlytics report successfully enqueued to DataTransport: ")
                            .append(result.getReportId()).toString());
                    File file = result.getFile();
                    if (file.delete()) {
                        logger.info(new StringBuilder("Deleted report file: ").append(file.getPath())
                                .toString());
                    } else {
                        logger.warn(new StringBuilder("Crashlytics could not delete report file: ")
                                .append(file.getPath()).toString(), null);
                    }
                    sent = true;
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport",
                            task.getException());
                    sent = false;
                }
                return sent;
            }
            default: final TaskCompletionSource target = (TaskCompletionSource)context;
                // Other kinds copy the outcome of task into the TaskCompletionSource; trySetResult
                // and trySetException leave an already completed source unchanged instead of
                // throwing.
                ExecutorService executor = TaskHelpers.executor;
                if (task.isSuccessful()) {
                    target.trySetResult(task.getResult());
                } else {
                    Exception e = task.getException();
                    // A failed task with no exception throws NullPointerException here.
                    Objects.requireNonNull(e);
                    target.trySetException(e);
                }

                return null;
        }
    }
}
