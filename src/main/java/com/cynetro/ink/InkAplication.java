/*
 * Sets up process-wide state at startup and reacts to the whole process moving to and from the
 * foreground. onCreate records build settings, stores the application context statically and
 * counts launches. It then registers as a process lifecycle observer, creates the shared
 * BillingManager, starts its billing client connection and removes one stale preference. onStart
 * and onResume send local broadcasts; onStop schedules a one-time notification worker 24 hours
 * out, and onResume gives the scheduler a cancel-all runnable. The static helpers read appContext,
 * so they need onCreate to have run first.
 */
package com.cynetro.ink;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import billing.BillingResults;
import billing.BillingServiceClient;
import billing.BillingServiceConnection;
import billing.PurchaseBroadcastManager;
import billing.PurchaseReceiver;

import collections.ArrayHelpers;

import com.google.android.gms.internal.play_billing.zzb;
import com.cynetro.ink.notifications.LocalNotificationWorker;
import com.cynetro.repaint.R;

import diagnostics.BuildInfo;

import iap.PurchasesListener;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import purchases.BillingCallback;
import billing.BillingManager;

import scheduling.WorkScheduler;

import prefs.PreferenceStore;

import work.OneTimeWork;
import work.WorkTask;

import workers.CancelAllWorkRunnable;

public class InkAplication extends Application implements DefaultLifecycleObserver {
    /**
     * Set in onCreate; sendBroadcast, getLocalBroadcastManager and isTablet all read it and would
     * get a null context if called earlier.
     */
    public static Context appContext;
    /**
     * Holds the same object as BillingManager.instance once onCreate has run, for static access
     * elsewhere.
     */
    public static BillingManager billingManager;

    /**
     * The intent carries only an action name and goes through the in-process
     * LocalBroadcastManager, so only receivers registered there get it.
     */
    public static void sendBroadcast(String name) {
        Intent intent = new Intent(name);
        getLocalBroadcastManager().sendBroadcast(intent);
    }

    public static LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(appContext);
    }

    public static boolean isTablet() {
        return appContext.getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    /**
     * Fires when the app as a whole goes to the background, because the observer is registered on
     * ProcessLifecycleOwner, not per activity.
     */
    @Override
    public final void onStop(LifecycleOwner owner) {
        Context context = appContext;

        WorkTask.Builder builder = new OneTimeWork.Builder(LocalNotificationWorker.class);
        Duration duration = Duration.ofHours(24L);
        // 24 hours converts to 86,400,000 ms, written straight into the work spec's initial delay.
        builder.spec.initialDelay = duration.toMillis();

        // Throws rather than enqueue when the current time plus the delay would pass
        // Long.MAX_VALUE; with a 24 hour delay this trips only for a clock within a day of that
        // maximum.
        if (Long.MAX_VALUE - System.currentTimeMillis() <= builder.spec.initialDelay) {
            throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
        } else {
            OneTimeWork workRequest = (OneTimeWork) builder.build();
            WorkScheduler workManager = WorkScheduler.getInstance(context);
            workManager.enqueue(Collections.singletonList(workRequest));
        }
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        sendBroadcast("UIApplicationDidBecomeActiveNotification");

        Context context = appContext;

        WorkScheduler workManager = WorkScheduler.getInstance(context);
        CancelAllWorkRunnable runnable = new CancelAllWorkRunnable(workManager);
        // The runnable is handed to the scheduler's task thread instead of running here on the
        // main thread.
        workManager.taskExecutor.executeOnTaskThread(runnable);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        BuildInfo buildInfo = BuildInfo.getInstance();
        buildInfo.settings.put("git_sha", "65a76e65");
        buildInfo.settings.put("internal_test", Boolean.toString(false));
        buildInfo.settings.put("debug", Boolean.toString(false));
        appContext = this.getApplicationContext();
        // Read, incremented and written back on each process start, so a stored 4 becomes 5.
        int runCount = PreferenceStore.getInt(0, "runCount");

        ++runCount;
        PreferenceStore.putInt(runCount, "runCount");
        // From here on onStart, onResume, onPause and onStop are called for process-level
        // foreground and background changes.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        String[] productIds = new String[]{this.getResources().getString(R.string.iap_product_id_premium)};
        BillingManager.Companion companion = BillingManager.Companion;
        // Double-checked creation: the unlocked read skips the lock once an instance exists, and
        // the second read under the Companion lock keeps two threads from each creating one.
        BillingManager manager = BillingManager.instance;
        if (manager == null) {
            synchronized (companion) {
                manager = BillingManager.instance;
                if (manager == null) {
                    manager = new BillingManager(this, ArrayHelpers.toList(productIds), null);
                    BillingManager.instance = manager;
                }
            }
        }
        billingManager = manager;

        Context baseContext = manager.application.getBaseContext();
        PurchasesListener purchasesListener = manager.purchaseListener;
        // Both checks run on the manager just built or found; a missing base context or purchase
        // listener stops app startup with an exception.
        if (baseContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (purchasesListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        BillingServiceClient client = new BillingServiceClient(true, baseContext, purchasesListener);
        manager.billingClient = client;
        BillingCallback callback = new BillingCallback(manager);

        // The checks run in order: a ready client, state 1 (connecting) and state 3 (closed) each
        // report to the callback and skip setup; any other state starts a new connection.
        if (client.isReady()) {
            zzb.zzn("BillingClient", "Service connection is valid. No need to re-initialize.");
            callback.onSetupFinished(BillingResults.ALREADY_CONNECTED);
        } else if (client.connectionState == 1) {
            zzb.zzo("BillingClient", "Client is already in the process of connecting to billing service.");
            callback.onSetupFinished(BillingResults.ALREADY_CONNECTING);
        } else if (client.connectionState == 3) {
            zzb.zzo("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            callback.onSetupFinished(BillingResults.CLIENT_CLOSED);
        } else {
            // Marked as connecting before any work, so another setup attempt meanwhile takes the
            // ALREADY_CONNECTING branch.
            client.connectionState = 1;
            PurchaseBroadcastManager broadcastManager = client.broadcastManager;
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
            PurchaseReceiver receiver = (PurchaseReceiver) broadcastManager.receiver;
            Context receiverContext = (Context) broadcastManager.context;
            // The registered flag keeps the purchase receiver from being registered a second time.
            if (!receiver.registered) {
                receiverContext.registerReceiver((PurchaseReceiver) receiver.owner.receiver, filter);
                receiver.registered = true;
            }

            zzb.zzn("BillingClient", "Starting in-app billing setup.");
            client.serviceConnection = new BillingServiceConnection(client, callback);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // Only the first service resolving the bind intent is considered; it must come from
            // the com.android.vending package and have a class name, or setup fails.
            List<ResolveInfo> services = client.context.getPackageManager().queryIntentServices(intent, 0);
            if (services != null && !services.isEmpty()) {
                ServiceInfo serviceInfo = services.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String className = serviceInfo.name;
                    if ("com.android.vending".equals(packageName) && className != null) {
                        ComponentName component = new ComponentName(packageName, className);
                        Intent bindIntent = new Intent(intent);
                        bindIntent.setComponent(component);
                        bindIntent.putExtra("playBillingLibraryVersion", client.libraryVersion);
                        // On a successful bind the state stays at 1 and the callback isn't called
                        // here; the BillingServiceConnection created above holds it.
                        if (client.context.bindService(bindIntent, client.serviceConnection, 1)) {
                            zzb.zzn("BillingClient", "Service was bonded successfully.");
                        } else {
                            zzb.zzo("BillingClient", "Connection to Billing service is blocked.");
                            // Each failure path resets the state to 0, so a later attempt is not
                            // blocked by the connecting check, and then reports
                            // BILLING_UNAVAILABLE.
                            client.connectionState = 0;
                            zzb.zzn("BillingClient", "Billing service unavailable on device.");
                            callback.onSetupFinished(BillingResults.BILLING_UNAVAILABLE);
                        }
                    } else {
                        zzb.zzo("BillingClient", "The device doesn't have valid Play Store.");
                        client.connectionState = 0;
                        zzb.zzn("BillingClient", "Billing service unavailable on device.");
                        callback.onSetupFinished(BillingResults.BILLING_UNAVAILABLE);
                    }
                } else {
                    client.connectionState = 0;
                    zzb.zzn("BillingClient", "Billing service unavailable on device.");
                    callback.onSetupFinished(BillingResults.BILLING_UNAVAILABLE);
                }
            } else {
                client.connectionState = 0;
                zzb.zzn("BillingClient", "Billing service unavailable on device.");
                callback.onSetupFinished(BillingResults.BILLING_UNAVAILABLE);
            }
        }

        // The stored header card index is removed only if it is present. commit() finishes the
        // write before PreferenceStore.refresh() runs.
        if (PreferenceStore.getPreferences().contains("Last Displayed Header Card Index")) {
            SharedPreferences preferences = PreferenceStore.getPreferences();
            SharedPreferences.Editor edit = preferences.edit();
            edit.remove("Last Displayed Header Card Index");
            edit.commit();
            PreferenceStore.refresh();
        }
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        sendBroadcast("UIApplicationWillEnterForegroundNotification");
    }
}
