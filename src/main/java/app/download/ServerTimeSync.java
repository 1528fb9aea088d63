/*
 * Lazily created singleton that fetches server time through DownloadManager's executor, keeps the
 * returned date with a Stopwatch started on receipt, and fetches again once that answer is over an
 * hour old. A successful answer clears the stale flag, updates the catalog day number and
 * broadcasts ServerDateChangedNotification; a null answer schedules another attempt on the main
 * looper. The static syncing flag keeps requests from overlapping.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import app.catalog.GameCatalog;

import com.cynetro.ink.InkAplication;

import java.io.File;
import java.util.Date;

import timing.Stopwatch;

public final class ServerTimeSync {
  public static final Object lock = new Object();
  public static volatile ServerTimeSync instance = null;
  public boolean stale = true;
  public static boolean syncing = false;
  public Date serverDate;
  public Stopwatch timer;

  /**
   * Double-checked locking: the volatile field lets calls skip the lock once the instance exists.
   */
  public static ServerTimeSync getInstance() {
    if (instance != null) {
      return instance;
    }

    synchronized (lock) {
      if (instance == null) {
        instance = new ServerTimeSync();
      }
      return instance;
    }
  }

  /**
   * Download marker files live in the catalog thumbnail directory, e.g. key "a" maps to
   * thumbDir/a.dld.
   */
  public static File getDldFile(String key) {
    File thumbDir = GameCatalog.getInstance().thumbDir;
    key = key + ".dld";
    return new File(thumbDir, key);
  }

  /**
   * Constructing the singleton immediately starts the first fetch.
   */
  public ServerTimeSync() {
    refreshServerTime();
  }

  public final void refreshServerTime() {
    // syncing is static and cleared only inside the callback, so calls made while a request is
    // outstanding return without effect.
    if (syncing) {
      return;
    }

    // Ask the server again when no time is known yet or the last answer is over an hour old.
    if (timer == null || timer.elapsedMillis() / 1000.0d > 3600.0) {
      syncing = true;
      DownloadManager manager = DownloadManager.getInstance();
      ServerTimeCallback callback = new ServerTimeCallback() {
        @Override
        public final void onServerTime(String response) {
          if (response != null) {
            syncing = false;
            stale = false;
            // The server answers with seconds since the epoch.
            serverDate = new Date(Long.parseLong(response) * 1000L);
            timer = new Stopwatch();
            // Stopwatch counts from the startTime its caller sets.
            timer.startTime = SystemClock.elapsedRealtime();
            timer.start();
            GameCatalog.getInstance().updateDayNumber();
            InkAplication.sendBroadcast("ServerDateChangedNotification");
            return;
          }
          syncing = false;
          // Retry after three seconds.
          new Handler(Looper.getMainLooper()).postDelayed(ServerTimeSync.this::refreshServerTime, 3000);
          Log.w("Ink", "Could not get server time.");
        }
      };
      RequestSpec spec = manager.configDownload;
      manager.executor.submit(new ServerTimeTask(DownloadManager.getPriority(AssetType.Config), spec, callback));
    }
  }
}
