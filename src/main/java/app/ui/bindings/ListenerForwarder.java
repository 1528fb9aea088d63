package app.ui.bindings;

import com.applovin.exoplayer2.b.e0_2;

import app.download.DownloadListener;
import app.download.RequestSpec;

public final class ListenerForwarder implements DownloadListener {
    public final MainMenuViewModel owner;
    public ListenerForwarder(MainMenuViewModel owner) { this.owner = owner; }

    @Override
    public final void onDownloadUpdated(RequestSpec spec) {
        this.owner.mainHandler.post(new e0_2(10, this, spec));
    }
}
