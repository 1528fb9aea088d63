/*
 * Static helpers with no shared state. unzip and copyFile stream through the same 8 KB copy loop
 * and turn any IOException into a failure result. The thread check compares Loopers. The task
 * queries read the first of the app's tasks through the application context. convertPoint moves a
 * point between two views' coordinates by way of their positions in the window.
 */
package app.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;

import com.cynetro.ink.InkAplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File, thread and view helpers of the app.
 */
public class FileUtils {

    protected FileUtils() {
    }

    /** Unpacks every entry of zip under destDir; returns how many files were written (0 = failed). */
    public static int unzip(File zip, File destDir) {
        // Stays 0 for an archive with no file entries, so an empty archive and a failure give the
        // same result.
        int count = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent directories are created for every file, since an archive may list a file
                // before, or without, its directory entry.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // copy reads until the current entry ends, because the zip stream returns -1
                    // at the end of each entry. The inner try closes only the output file, leaving
                    // the archive stream open for the next entry.
                    copy(in, os);
                }
                count++;
            }
        } catch (IOException e) {
            // Any IOException returns 0, even after several files were written; files already
            // written stay on disk.
            return 0;
        }
        return count;
    }

    /** Copies the file at srcPath into the directory destDirPath under the same name. */
    public static boolean copyFile(String srcPath, String destDirPath) {
        File src = new File(srcPath);
        // The target keeps the source's file name, and an existing file of that name is
        // overwritten because FileOutputStream truncates it. The output stream closes before the
        // input stream.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(new File(destDirPath, src.getName()))) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            // Returns false on any IOException, including a missing source or a missing target
            // directory; a partly written target may remain.
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns 0 only for a zero-length buffer, so with 8192 bytes this stops at the same
        // point as a test against -1.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    public static boolean isMainThread() {
        // A thread with no Looper gets null from myLooper, so the check returns false for it.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isOnMainThread() {
        return isMainThread();
    }

    /** A message box with one OK button. */
    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
        // onOk may be null; the OK button then just closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }

    /** Class name of the activity on top of the app's task, or null when none is known. */
    public static String getTopActivityName() {
        ActivityManager.RecentTaskInfo task = currentTask();
        // topActivity may itself be null, and that null is passed back as well.
        ComponentName top = task == null ? null : task.topActivity;
        return top == null ? null : top.getClassName();
    }

    /** Class name of the activity at the root of the app's task, or null when none is known. */
    public static String getRootViewName() {
        ActivityManager.RecentTaskInfo task = currentTask();
        ComponentName root = task == null ? null : task.baseActivity;
        return root == null ? null : root.getClassName();
    }

    private static ActivityManager.RecentTaskInfo currentTask() {
        ActivityManager manager = (ActivityManager) InkAplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        // Only the first of the app's tasks is read. With no tasks, both callers return null.
        return tasks.isEmpty() ? null : tasks.get(0).getTaskInfo();
    }

    /** Converts point from the coordinates of view from into those of view to. */
    public static Point convertPoint(Point point, View from, View to) {
        int[] fromLocation = new int[2];
        int[] toLocation = new int[2];
        from.getLocationInWindow(fromLocation);
        to.getLocationInWindow(toLocation);
        // Adds from's position in the window and subtracts to's. For example, from at (100, 200),
        // to at (0, 50) and point (10, 10) give (110, 160).
        return new Point(point.x + fromLocation[0] - toLocation[0], point.y + fromLocation[1] - toLocation[1]);
    }
}
