/*
 * Runnable that, when run, passes its force flag to MainMenuViewModel.refreshMainMenu. The view
 * model and both flags are fixed at construction, so a task posted later still uses the values it
 * was created with.
 */
package app.ui.bindings;

/**
 * Runs on the main thread once the config fetch has answered: the library is rebuilt from the
 * catalog on disk, which is the fresh one on success and the cached one (or none: the offline
 * state) otherwise.
 */
public final class ConfigResultTask implements Runnable {
    public final MainMenuViewModel viewModel;
    public final boolean success;
    public final boolean force;

    public ConfigResultTask(MainMenuViewModel viewModel, boolean success, boolean force) {
        this.viewModel = viewModel;
        this.success = success;
        this.force = force;
    }

    @Override
    public final void run() {
        viewModel.refreshMainMenu(force);
    }
}
