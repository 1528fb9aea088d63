// Stand-in for Firebase Remote Config's ConfigFetchHandler: the fetch executor `c`, the fetched-configs cache
// `f`, the settings store `h`, and the address of the server stand-in that fetch.FetchContinuation reads.
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

import configcache.ConfigCacheClient;
import configdata.ConfigSnapshot;

import java.util.concurrent.Executor;

public final class a_2 {
    /** Default minimum fetch interval in seconds (12 h), used until settings are stored. */
    public static final long j = 43200L;
    /** Backoff durations in minutes after throttled fetches (this stand-in is never throttled). */
    public static final int[] k = {2, 4, 8, 16, 32, 64, 128, 256};

    public final Executor c;
    public final ConfigCacheClient f;
    public final Metadata h;
    /** Not final: a test points it elsewhere to take the server away. */
    public String url;

    public a_2(Executor executor, ConfigCacheClient fetchedCache, SharedPreferences settings, String url) {
        this.c = executor;
        this.f = fetchedCache;
        this.h = new Metadata(settings);
        this.url = url;
    }

    /** Stand-in for ConfigMetadataClient: the settings and the last fetch time, in preferences `a`. */
    public static final class Metadata {
        public final SharedPreferences a;

        public Metadata(SharedPreferences preferences) {
            this.a = preferences;
        }
    }

    /** Stand-in for FetchResponse: whether the server was asked, and what it gave. */
    public static final class a_3 {
        public static final int FETCHED = 0;
        public static final int LOCAL_STORAGE_USED = 2;

        public final int status;
        public final ConfigSnapshot fetchedConfigs;

        public a_3(int status, ConfigSnapshot fetchedConfigs) {
            this.status = status;
            this.fetchedConfigs = fetchedConfigs;
        }
    }
}
