/*
 * Builds the My Work screen's lists from the save directory on a background thread and publishes
 * them through LiveData. Construction starts the first load. Each load lists the saves accepted by
 * NoExtensionFilter and orders them with NewestFirstComparator. It then wraps each save in a
 * CatalogEntry and files it as finished or in progress by its membership in the catalog's finished
 * names.
 */
package mywork;

import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.catalog.CatalogEntry;
import app.catalog.GameCatalog;
import app.catalog.NewestFirstComparator;
import app.catalog.NoExtensionFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The My Work lists: every level with a save (newest first), split into in progress and finished
 * (GameCatalog.finishedNames, from the saves' progress and "finishedGamesList"), and the
 * loading overlay's visibility.
 */
public final class MyWorkViewModel extends ViewModel {
    public final MutableLiveData<List<CatalogEntry>> allEntries = new MutableLiveData<>();
    public final MutableLiveData<List<CatalogEntry>> inProgress = new MutableLiveData<>();
    public final MutableLiveData<List<CatalogEntry>> finished = new MutableLiveData<>();
    public final MutableLiveData<Integer> loadingVisibility = new MutableLiveData<>(View.VISIBLE);
    /**
     * Plain screen state that survives configuration changes with the ViewModel; load never
     * touches it.
     */
    public int selectedPage = 0;

    public MyWorkViewModel() {
        load();
    }

    /** Reads the saves on a worker thread and posts the three lists. */
    public final void load() {
        new Thread(() -> {
            GameCatalog catalog = GameCatalog.getInstance();
            File[] files = catalog.saveDir.listFiles(new NoExtensionFilter());
            Arrays.sort(files, new NewestFirstComparator());
            ArrayList<CatalogEntry> all = new ArrayList<>();
            ArrayList<CatalogEntry> started = new ArrayList<>();
            ArrayList<CatalogEntry> done = new ArrayList<>();
            for (File file : files) {
                String name = file.getName();
                CatalogEntry entry = CatalogEntry.getOrCreate(name, GameCatalog.categoryOf(name));
                all.add(entry);
                (catalog.finishedNames.contains(name) ? done : started).add(entry);
            }
            // postValue is used because this code runs off the main thread; observers receive the
            // values on the main thread.
            allEntries.postValue(all);
            inProgress.postValue(started);
            finished.postValue(done);
            // Posted last, so the overlay hides only once all three lists have been posted.
            loadingVisibility.postValue(View.INVISIBLE);
        }).start();
    }
}
