/*
 * Binds a list of catalog entries to thumb views in a RecyclerView and keeps the rows current
 * while attached. Attaching registers a download listener and a local broadcast receiver, and
 * detaching removes both. Download updates reach rows as RequestSpec payloads. Scene broadcasts
 * either remove a finished row or send an ElementsChanged payload. onBindViewHolder does a full
 * bind for an empty payload list and otherwise handles each payload in turn.
 */
package app.cardpage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.CatalogEntry;
import app.catalog.GameCatalog;
import app.core.BackgroundTask;
import app.databinding.ArtThumbItemBinding;
import app.download.AssetType;
import app.download.DownloadListener;
import app.download.DownloadManager;
import app.download.RequestSpec;
import app.download.ServerTimeSync;
import prefs.PreferenceStore;
import com.cynetro.ink.InkAplication;
import com.cynetro.ink.ui.ArtThumbItemRootView;
import com.cynetro.repaint.R;

import java.io.File;
import java.util.List;

public final class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbViewHolder> {
    /**
     * This is the caller's list itself, not a copy, so removing a finished scene also removes it
     * from that list. Null counts as empty.
     */
    public List<CatalogEntry> items;
    /**
     * Set while attached to a RecyclerView, and null after detaching.
     */
    public RecyclerView recyclerView;
    public final BroadcastReceiver sceneReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Throws NullPointerException when the intent has no action.
            action.getClass();
            if (action.equals("unlockScene") || action.equals("sceneClosed")) {
                String stringExtra = intent.getStringExtra("sceneID");
                Log.d("Ink", "scene closed " + stringExtra);
                // A missing progress extra reads as 0, so only an exact 1.0 can remove a row.
                float floatExtra = intent.getFloatExtra("progress", 0.0f);
                // Removal needs all three: a selectable adapter, full progress and the preference
                // that hides finished scenes. Otherwise a listed scene is redrawn in place.
                if (ThumbAdapter.this.selectable && floatExtra == 1.0f && PreferenceStore.isFinishedHidden()) {
                    ThumbAdapter thumbAdapter = ThumbAdapter.this;
                    Integer indexOfScene = thumbAdapter.indexOfScene(stringExtra);
                    if (indexOfScene != null) {
                        int intValue = indexOfScene.intValue();
                        // The list and the notification change together, so the RecyclerView's
                        // item count stays consistent.
                        thumbAdapter.items.remove(intValue);
                        thumbAdapter.notifyItemRemoved(intValue);
                        return;
                    }
                    return;
                }
                ThumbAdapter thumbAdapter2 = ThumbAdapter.this;
                Integer indexOfScene2 = thumbAdapter2.indexOfScene(stringExtra);
                if (indexOfScene2 != null) {
                    thumbAdapter2.notifyItemChanged(indexOfScene2.intValue(), ThumbChange.ElementsChanged);
                }
            }
        }
    };
    /**
     * Fixed at construction, this decides whether finished scenes may be removed.
     */
    public final boolean selectable;

    public static final class ThumbViewHolder extends RecyclerView.ViewHolder {
        public final ArtThumbItemRootView thumb;

        public ThumbViewHolder(ArtThumbItemBinding artThumbItemBinding) {
            super(artThumbItemBinding.root);
            // The thumb is the binding root's first child, while the holder's itemView is the root
            // itself.
            this.thumb = (ArtThumbItemRootView) artThumbItemBinding.root.getChildAt(0);
            ArtThumbItemRootView artThumbItemRootView = this.thumb;
            artThumbItemRootView.setBinding(artThumbItemBinding);
        }

        @Override
        public final String toString() {
            return super.toString() + " '" + this.thumb.getID() + "'";
        }
    }

    @Override
    public final void onBindViewHolder(ThumbViewHolder thumbViewHolder, int i) {
    }

    public ThumbAdapter(List<CatalogEntry> items, boolean selectable) {
        this.items = items;
        this.selectable = selectable;
    }

    /**
     * Linear search returning the first index whose entry name equals str, or null if items is
     * null or nothing matches.
     */
    public final Integer indexOfScene(String str) {
        if (this.items != null) {
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).name.equals(str)) {
                    return Integer.valueOf(i);
                }
            }
        }
        return null;
    }

    @Override
    public final int getItemCount() {
        List<CatalogEntry> list = this.items;
        return list != null ? list.size() : 0;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView2) {
        super.onAttachedToRecyclerView(recyclerView2);
        // Stored before registering, since the download callback reads it.
        this.recyclerView = recyclerView2;
        DownloadManager.getInstance().register(this, new CardListAdapter.DownloadListener(this) {
            @Override
            public final void onDownloadUpdated(RequestSpec requestSpec) {
                Context context = ThumbAdapter.this.recyclerView.getContext();
                // Walks the ContextWrapper chain to the first Activity; a context with no Activity
                // ends at null and the update is dropped.
                while (true) {
                    if (!(context instanceof ContextWrapper)) {
                        context = null;
                        break;
                    } else if (context instanceof Activity) {
                        break;
                    } else {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                }
                if (context != null) {
                    // This second walk repeats the first and finds the same Activity, whose UI
                    // thread then runs the task.
                    Context context2 = ThumbAdapter.this.recyclerView.getContext();
                    while (true) {
                        if (!(context2 instanceof ContextWrapper)) {
                            context2 = null;
                            break;
                        } else if (context2 instanceof Activity) {
                            break;
                        } else {
                            context2 = ((ContextWrapper) context2).getBaseContext();
                        }
                    }
                    ((Activity) context2).runOnUiThread(new BackgroundTask(9, this, requestSpec));
                }
            }
        });
        // These registrations are undone in onDetachedFromRecyclerView.
        InkAplication.getLocalBroadcastManager().registerReceiver(this.sceneReceiver, new IntentFilter("sceneClosed"));
        InkAplication.getLocalBroadcastManager().registerReceiver(this.sceneReceiver, new IntentFilter("unlockScene"));
    }

    @Override
    public final ThumbViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        return new ThumbViewHolder(ArtThumbItemBinding.bind(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_thumb_item, viewGroup, false)));
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView2) {
        super.onDetachedFromRecyclerView(recyclerView2);
        // Undoes both registrations from onAttachedToRecyclerView before dropping the RecyclerView
        // reference.
        DownloadManager.getInstance().unregister(this);
        InkAplication.getLocalBroadcastManager().unregisterReceiver(this.sceneReceiver);
        this.recyclerView = null;
    }

    @Override
    public final void onBindViewHolder(ThumbViewHolder thumbViewHolder, int i, List list) {
        // super only forwards to the empty two-argument overload, so all binding rests on the code
        // below.
        super.onBindViewHolder(thumbViewHolder, i, list);
        boolean z = false;
        for (Object payload : list) {
            if (payload instanceof RequestSpec) {
                RequestSpec requestSpec = (RequestSpec) payload;
                // Acts only when the holder still shows the scene the request names; a recycled
                // holder showing another scene skips it.
                if (thumbViewHolder.thumb != null && thumbViewHolder.thumb.getID() != null && thumbViewHolder.thumb.getID().equals(requestSpec.key)) {
                    ArtThumbItemRootView artThumbItemRootView = thumbViewHolder.thumb;
                    AssetType assetType = AssetType.Pixel;
                    AssetType assetType2 = AssetType.ThumbColored;
                    CatalogEntry catalogEntry = artThumbItemRootView.item;
                    // A second check, against the bound item's name, which must also match the
                    // key.
                    if (catalogEntry != null && requestSpec.key.equals(catalogEntry.name)) {
                        AssetType assetType3 = requestSpec.target;
                        // Only Thumb, ThumbColored and Pixel requests at status 3 trigger a
                        // reload.
                        if ((assetType3 == AssetType.Thumb || assetType3 == assetType2 || assetType3 == assetType) && requestSpec.status == 3) {
                            if (assetType3 == assetType2 || assetType3 == assetType) {
                                File file = GameCatalog.getInstance().thumbDir;
                                ServerTimeSync instance = ServerTimeSync.getInstance();
                                String str = requestSpec.key;
                                instance.getClass();
                                File dldFile = ServerTimeSync.getDldFile(str);
                                // For colored thumbs, the PNG under thumbDir takes the download
                                // file's modification time, and then the download file is deleted.
                                // For key abc these are thumbDir/abc.png and getDldFile("abc").
                                // Pixel requests skip both steps and only reload.
                                if (requestSpec.target == assetType2) {
                                    File file2 = new File(file, requestSpec.key + ".png");
                                    if (!file2.exists() && !dldFile.exists()) {
                                        z = false;
                                    } else {
                                        // z is true when either file exists; a failed
                                        // setLastModified only logs.
                                        z = true;
                                    }
                                    if (z && !file2.setLastModified(dldFile.lastModified())) {
                                        Log.e("Ink", "set file date failed");
                                    }
                                }
                                if (requestSpec.target == assetType2) {
                                    ServerTimeSync instance2 = ServerTimeSync.getInstance();
                                    String str2 = requestSpec.key;
                                    instance2.getClass();
                                    ServerTimeSync.getDldFile(str2).delete();
                                }
                            }
                            // Thumb, ThumbColored and Pixel requests all end with a reload of the
                            // bound item.
                            artThumbItemRootView.loadThumb(artThumbItemRootView.item, false);
                        }
                    }
                }
            } else if (payload instanceof ThumbChange) {
                ThumbChange thumbChange = (ThumbChange) payload;
                // StatsChanged has no branch at all, so it causes no work either.
                if (thumbChange == ThumbChange.SizeChanged) {
                    // size changes need no rebind
                }
                if (thumbChange == ThumbChange.ElementsChanged) {
                    ArtThumbItemRootView artThumbItemRootView2 = thumbViewHolder.thumb;
                    if (artThumbItemRootView2 != null) {
                        // Rebinds the row with the entry now at this position.
                        artThumbItemRootView2.bindItem(i, this.items.get(i));
                    }
                }
            } else {
                // Any other payload type is logged and skipped.
                Log.e("Ink", "Unknown viewholder payload");
            }
        }
        // An empty payload list means a full bind, as after creation or recycling.
        if (list.isEmpty()) {
            thumbViewHolder.thumb.bindItem(i, this.items.get(i));
        }
    }
}
