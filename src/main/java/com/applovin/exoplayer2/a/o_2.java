/*
 * o_2 holds a kind and two untyped slots, c and d, and implements seven callback interfaces. Each
 * method casts the slots to its own types, and only invoke reads the kind. The one class thus
 * serves auto-logging start-up, model file delivery, ad completion, batch loading, listener
 * forwarding to a_2 and paid-event reporting. The caller must build it with the objects the
 * intended method expects.
 */
package com.applovin.exoplayer2.a;

import ads.AdCompletionListener;
import ads.AdManager;
import ads.AdMobProvider;

import androidx.appcompat.widget.z0;

import applogging.AppTasks;
import applogging.AutoLogger;

import checks.NullChecks;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import crashguard.CrashGuard;

import download.FileDownloadTask;

import ml.Model;
import ml.ModelCatalog;

import java.io.File;
import java.util.Date;

import runtime.TransportContext;

import sdk.SdkContext;
import sdk.UserSettings;

import synchronization.SynchronizationGuard;

import uploader.Uploader;

public final class o_2 implements
        com.applovin.exoplayer2.l.p_2.a_2, AppTasks.Action, FileDownloadTask.Callback,
        SynchronizationGuard.CriticalSection, AdCompletionListener, OnPaidEventListener {
    // Selects which callback body runs.
    public final int a;
    public final Object c;
    public final Object d;

    public o_2(final int kind, final Object first, final Object second) {
        this.a = kind;
        this.c = first;
        this.d = second;
    }

    /**
     * Sets kind 6 and stores the first argument in d and the second in c; onPaidEvent then passes
     * d as the unit id and c as the event name.
     */
    public o_2(final String appId, final String key) {
        this.a = 6;
        this.d = appId;
        this.c = key;
    }

    /**
     * Starts auto logging only when settings c are non-null with flag h set and UserSettings
     * reports advertiser id collection enabled. Each guarded stage is skipped once CrashGuard
     * reports its class or object as crashed. A throw inside a stage goes to handleThrowable
     * instead of the caller.
     */
    public final void a() {
        com.facebook.internal.p_2 settings = (com.facebook.internal.p_2) this.c;
        String appId = (String) d;
        AutoLogger autoLogger = AutoLogger.INSTANCE;
        if (!CrashGuard.hasCrashed(AutoLogger.class)) {
            try {
                NullChecks.checkParameter(appId, "$appId");
                // This stays false when UserSettings is marked crashed or throws, which blocks the
                // start below.
                boolean complianceResult = false;
                boolean isAutoLogEnabled = settings != null && settings.h;
                SdkContext sdkContext = SdkContext.INSTANCE;
                UserSettings userSettings = UserSettings.INSTANCE;
                if (!CrashGuard.hasCrashed(UserSettings.class)) {
                    try {
                        UserSettings.INSTANCE.initializeIfNeeded();
                        if (UserSettings.advertiserIdCollection.getValue()) {
                            complianceResult = true;
                        }
                    } catch (Throwable it) {
                        CrashGuard.handleThrowable(UserSettings.class, it);
                    }
                }
                if (isAutoLogEnabled && complianceResult) {
                    AutoLogger logger = AutoLogger.INSTANCE;
                    logger.getClass();
                    if (!CrashGuard.hasCrashed(logger)) {
                        try {
                            // Starts only once per process.
                            if (!AutoLogger.started) {
                                AutoLogger.started = true;
                                // The started flag is set before the task is queued, so a later
                                // call that reaches this point finds it set and queues nothing
                                // more.
                                SdkContext.getExecutor().execute(new z0(appId, 5));
                            }
                        } catch (Throwable it) {
                            CrashGuard.handleThrowable(logger, it);
                        }
                    }
                }
            } catch (Throwable it) {
                CrashGuard.handleThrowable(AutoLogger.class, it);
            }
        }
    }

    @Override
    public final void onFileReady(final File file) {
        ModelCatalog.Task slave = (ModelCatalog.Task) this.c;
        Model request = (Model) this.d;
        NullChecks.checkParameter(slave, "$slave");
        NullChecks.checkParameter(file, "file");
        // Model and file are stored on the slave before onReady runs, so the listener can read
        // them. A null listener is skipped.
        slave.model = request;
        slave.file = file;
        Runnable listener = slave.onReady;
        if (listener != null) {
            listener.run();
        }
    }

    @Override
    public final void onAdFinished(boolean rewarded) {
        AdManager manager = (AdManager) c;
        AdCompletionListener callback = (AdCompletionListener) d;

        manager.getClass();
        callback.onAdFinished(rewarded);

        manager.lastAdTime = new Date().getTime();
        prefs.PreferenceStore.getPreferences().edit().putLong("lastAdTime", manager.lastAdTime).apply();
        manager.currentSource = null;
    }

    @Override
    public final Object execute() {
        Uploader owner = (Uploader) this.c;
        TransportContext backend = (TransportContext) this.d;
        return owner.eventStore.loadBatch(backend);
    }

    @Override
    public final void invoke(final Object o) {
        switch (this.a) {
            case 0: {
                a_2.E((b_2.a_2) this.c, (String) this.d, (b_2) o);
                return;
            }
            default: {
                a_2.v((b_2.a_2) this.c, (com.applovin.exoplayer2.m.o_2) this.d, (b_2) o);
                return;
            }
        }
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        String unitId = (String) d;
        String eventName = (String) c;
        AdMobProvider.reportPaidEvent(adValue, unitId, eventName);
    }
}
