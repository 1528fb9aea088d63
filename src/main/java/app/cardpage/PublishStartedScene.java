/*
 * A no-argument Kotlin function object that, when invoked, publishes the catalog's next level into
 * the view model's startedScene holder and returns Unit.
 */
package app.cardpage;

import app.catalog.CatalogEntry;
import app.catalog.GameCatalog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PublishStartedScene extends Lambda implements Function0 {
    public final SceneViewModel viewModel;

    public PublishStartedScene(SceneViewModel sceneViewModel) {
        // Passing 0 declares the arity the Kotlin runtime reports for this Function0.
        super(0);
        this.viewModel = sceneViewModel;
    }

    /**
     * Hands GameCatalog.nextLevel(), the latest unfinished save, to startedScene. A null next level
     * is passed on unchanged.
     */
    @Override
    public final Object invoke() {
        // The singleton is looked up on every call rather than kept, so each invoke reads the
        // catalog as it is then.
        GameCatalog instance = GameCatalog.getInstance();
        CatalogEntry nextLevel = instance.nextLevel();
        this.viewModel.startedScene.setValue(nextLevel);
        return Unit.INSTANCE;
    }
}
