/*
 * Kotlin-style no-argument function that picks a suggestion for SceneViewModel. It draws sections
 * at random and then draws a visible, unstarted level within the drawn section. Sections that
 * yield nothing are dropped until one succeeds or none remain. Only a successful pick is written
 * to the view model's LiveData.
 */
package app.cardpage;

import app.catalog.CatalogEntry;
import app.catalog.GameCatalog;
import app.catalog.PackSection;
import app.catalog.VisibleEntryPredicate;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PickRandomScene extends Lambda implements Function0 {
    public final SceneViewModel viewModel;

    public PickRandomScene(SceneViewModel sceneViewModel) {
        super(0);
        this.viewModel = sceneViewModel;
    }

    /**
     * Sets suggestedScene to a random visible scene from a random section. If no section qualifies,
     * suggestedScene keeps its value.
     */
    @Override
    public final Object invoke() {
        // Works on a copy, so removing exhausted sections leaves the catalog's own list untouched.
        ArrayList arrayList = new ArrayList(GameCatalog.getInstance().sections);
        Random random = new Random();
        CatalogEntry catalogEntry = null;
        while (true) {
            if (arrayList.size() > 0) {
                PackSection packSection = (PackSection) arrayList.get(random.nextInt(arrayList.size()));
                List list = (List) packSection.levels.stream().filter(new VisibleEntryPredicate()).collect(Collectors.toList());
                // A section titled Hidden, or one with no entries passing VisibleEntryPredicate,
                // is not drawn again in this call.
                if (packSection.title.equals("Hidden") || list.size() <= 0) {
                    arrayList.remove(packSection);
                } else {
                    CatalogEntry catalogEntry2 = (CatalogEntry) list.get(random.nextInt(list.size()));
                    // skip scenes that already have progress
                    while (true) {
                        Float f = catalogEntry2.scoreValue;
                        // A null score, or one of 0 or less, counts as unstarted; e.g. list [x
                        // 0.5, y null] ends on y once x is drawn and removed.
                        if (f == null || !(f.floatValue() > ((float) 0))) {
                            break;
                        }
                        list.remove(catalogEntry2);
                        if (list.size() > 0) {
                            catalogEntry2 = (CatalogEntry) list.get(random.nextInt(list.size()));
                        } else {
                            // Every visible level of this section is started: the section is
                            // dropped and another one drawn.
                            catalogEntry2 = null;
                            break;
                        }
                    }
                    if (catalogEntry2 == null) {
                        arrayList.remove(packSection);
                        continue;
                    }
                    catalogEntry = catalogEntry2;
                    break;
                }
            } else {
                break;
            }
        }
        if (catalogEntry != null) {
            // LiveData.setValue must run on the main thread.
            this.viewModel.suggestedScene.setValue(catalogEntry);
        }
        // Unit is returned to satisfy Function0.
        return Unit.INSTANCE;
    }
}
