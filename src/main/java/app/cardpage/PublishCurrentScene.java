package app.cardpage;

import app.catalog.CatalogEntry;
import app.catalog.GameCatalog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PublishCurrentScene extends Lambda implements Function0 {
    public final SceneViewModel viewModel;

    public PublishCurrentScene(SceneViewModel sceneViewModel) {
        super(0);
        this.viewModel = sceneViewModel;
    }

    /**
     * Hands GameCatalog.nextLevel() to randomScene, not currentScene. A null next level is passed
     * on unchanged.
     */
    @Override
    public final Object invoke() {
        GameCatalog instance = GameCatalog.getInstance();
        CatalogEntry nextLevel = instance.nextLevel();
        this.viewModel.randomScene.j(nextLevel);
        return Unit.INSTANCE;
    }
}
