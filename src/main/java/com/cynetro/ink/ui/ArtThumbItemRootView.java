/*
 * Grid cell that shows one catalog entry's thumbnail with its title, lock icon and badge, and
 * opens the game screen when tapped. Cells share a static bitmap cache, a priority executor and
 * two fallback bitmaps, all created by the first cell constructed. bindItem stores the entry and
 * calls loadThumb. loadThumb then searches on a worker thread: a saved thumbnail file, fallback
 * bitmaps, bundled assets, downloaded files, and finally a download request. It crops the result
 * to its non-transparent bounds and hands it to the UI thread through postBitmap. setBinding must
 * run before bindItem, because every view field is filled from the binding.
 */
package com.cynetro.ink.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynetro.ink.InkAplication;
import com.cynetro.ink.game.GameActivity;
import com.cynetro.ink.util.RoundedCornerLayout;
import com.cynetro.repaint.R;

import app.catalog.CatalogEntry;
import app.catalog.GameCatalog;
import app.download.AssetType;
import app.download.DownloadManager;
import app.download.PriorityComparator;
import app.download.PrioritizedCallable;
import app.download.ServerTimeSync;

import app.cardpage.BitmapCache;
import app.cardpage.CachedBitmap;
import app.cardpage.ClickHandler;
import app.cardpage.PrioritizedExecutor;

import coloring.ThumbState;
import app.databinding.ArtThumbItemBinding;
import prefs.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ArtThumbItemRootView extends ConstraintLayout {

  /**
   * Shared by every cell. Keys are file paths or asset paths, and each value carries a timestamp
   * used to detect stale entries.
   */
  public static BitmapCache bitmapCache;
  public static Bitmap defaultColoredBitmap;
  public static Bitmap defaultPixelBitmap;
  /**
   * Names in the bundled thumb/ asset folder, listed once on first use and reused so later lookups
   * skip the directory listing.
   */
  public static ArrayList<String> fileList;
  /**
   * Counts down by one on each loadThumb call, giving every submitted load its own priority value.
   */
  public static int maxConcurrentLoads = Integer.MAX_VALUE;
  public static PrioritizedExecutor thumbExecutor;
  public static final Object cacheLock = new Object();

  public int itemIndex = 0;
  public CatalogEntry item;
  public ProgressBar progressBar;
  public Bitmap pendingBitmap = null;
  public TextView badgeText;
  public ImageView lockIcon;
  public ImageView thumbImage;
  public RoundedCornerLayout badgeLayout;
  public TextView titleView;
  public FrameLayout overlayLayout;

  /**
   * When true, updateBadge hides the badge and updateLockVisibility hides the lock icon.
   */
  public boolean selected = false;
  
  public ArtThumbItemRootView(Context context, AttributeSet attrs) {
    super(context, attrs);
	// Only the first cell builds the shared state. The cache gets one eighth of the maximum heap
	// in kilobytes; for example, a 256 MB heap gives 262144 / 8 = 32768.
	if (bitmapCache == null) {
		final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
		bitmapCache = new BitmapCache(maxMemoryKb/8);
		final PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(10, new PriorityComparator());			
		thumbExecutor = new PrioritizedExecutor(TimeUnit.MILLISECONDS, queue);
		// Both fallbacks are decoded from the same drawable.
		defaultColoredBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bkg_reveal);
		defaultPixelBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bkg_reveal);
	}

	setOnClickListener(new ClickHandler(this, 0));
  }

  private Activity getActivity(){
    Context context = getContext();
    // Views inflated under wrapped contexts need the chain unwrapped to reach the Activity; null
    // comes back when no Activity is found.
    while (context instanceof ContextWrapper) {
        if (context instanceof Activity) {
            return (Activity)context;
        }
        context = ((ContextWrapper)context).getBaseContext();
    }
    return null;
  }

  public static void onItemTapped(ArtThumbItemRootView thiz){
	if (thiz.item==null) return;
	Log.d("Ink", "tapped on item " + thiz.item.name);
	Activity activity = thiz.getActivity();
	// A visible progress bar means the thumbnail is still loading, and taps are ignored until it
	// is hidden. Request code 1 lets the caller match the result from GameActivity.
	if (activity!=null && thiz.progressBar.getVisibility()!=View.VISIBLE) {
		Intent intent = new Intent(activity, GameActivity.class);
		intent.putExtra("com.cynetro.ink.START_GAME_SCENE_ID", thiz.item.name);
		intent.putExtra("com.cynetro.ink.START_GAME_THUMB_INDEX", thiz.itemIndex);
		intent.putExtra("isUnlocked", thiz.item.enabled || PreferenceStore.isUnlocked(thiz.item));
		activity.startActivityForResult(intent, 1);
	}
  }


  public String getID(){
	return item.name;
  }

  public float getCornerRadius(){
	return InkAplication.isTablet() ? 28f : 24f;
  }

  /**
   * The background uses the saved rank colour when one exists, otherwise black for categories 5
   * and 8, otherwise it stays unchanged. For the badge, "hard" takes priority over "new", and a
   * selected cell shows neither. Needs item and the bound views to be set.
   */
  @SuppressLint("DefaultLocale") public final void updateBadge(){
	updateLockVisibility();
	if (item.rankValue!=null)
		thumbImage.setBackgroundColor(item.rankValue);
	else {
		if (item.category==5 || item.category==8)
			thumbImage.setBackgroundColor(0xFF000000);
	}

	if (GameCatalog.getInstance().featuredNames.contains(item.name) && !selected){
		badgeLayout.setVisibility(VISIBLE);
		badgeText.setText(R.string.hard_pic);
	}
	else if (item.enabled && !selected){
		badgeLayout.setVisibility(VISIBLE);
		badgeText.setText(R.string.new_pic);
	}
	else {
		badgeLayout.setVisibility(INVISIBLE);
	}
	badgeText.setBackgroundColor(getResources().getColor(R.color.tint_color_primary, null));
	badgeText.setTextColor(0xFFFFFFFF);
  }

  /**
   * Stores only when the key is absent or the cached timestamp differs. File-based entries use the
   * file's modification time, and asset thumbnails use 0, so an asset is stored once and then
   * kept.
   */
  public final void cacheBitmap(String key, CachedBitmap bitmap){
	CachedBitmap old = getCachedBitmap(key);
	if (old == null || old.timestamp != bitmap.timestamp){
		synchronized (cacheLock){
			bitmapCache.put(key, bitmap);
		}
	}
  }
  /**
   * The cache is static, so cacheLock is the lock that orders access across cells; the method's
   * own monitor covers only this instance.
   */
  public final synchronized CachedBitmap getCachedBitmap(String key){
	synchronized (cacheLock){
		return bitmapCache.get(key);
	}
  }

  public void setBinding(ArtThumbItemBinding binding){
	titleView = binding.title;
	progressBar = binding.progress;
	badgeText = binding.badgeText;
	lockIcon = binding.lockIcon;
	thumbImage = binding.thumbImage;
	badgeLayout = binding.badgeLayout;
	overlayLayout = binding.overlay;
	// The overlay ends up GONE whichever way selected is set.
	if (selected) overlayLayout.setVisibility(View.GONE);
	else overlayLayout.setVisibility(View.GONE);
  }

  public final void postBitmap(CatalogEntry item, Bitmap bitmap){
	Activity a = getActivity();
	// The load runs on an executor thread, so the result goes to the UI thread. Without an
	// Activity, requireNonNull throws, and inside loadThumb that exception is caught and logged.
	Objects.requireNonNull(a).runOnUiThread(new ThumbLoadedRunnable(this, item, bitmap, 2));
  }

  public static Activity activityOf(ArtThumbItemRootView thiz){
    return thiz.getActivity();
  }

  public final void bindItem(int ndx, CatalogEntry pic){
	this.itemIndex = ndx;
	titleView.setText(pic.name);
	thumbImage.clearAnimation();
	thumbImage.animate().cancel();

	// The progress bar and zero alpha are reset only when the entry changes, so rebinding the same
	// entry does not blank a thumbnail that is already shown. The load itself runs on every bind.
	if (item==null || !item.name.equals(pic.name)) {
		item = pic;
		progressBar.setVisibility(VISIBLE);
		thumbImage.setAlpha(0);
	}
	loadThumb(pic, true);
	updateLockVisibility();
	
	// A black background is set first, and updateBadge may then replace it with the rank colour.
	thumbImage.setBackgroundColor(0xFF000000);
	updateBadge();
  }

  public final void loadThumb(final CatalogEntry entry, final boolean needDownload){
	// The priority is taken before the decrement, so the first load gets Integer.MAX_VALUE, the
	// next one MAX_VALUE - 1, and so on.
	thumbExecutor.submit(new PrioritizedCallable(maxConcurrentLoads--) {

		@Override
		public final Object call() throws Exception{
			Bitmap b=null;
			try{
				Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				File f = new File(GameCatalog.getInstance().thumbDir, entry.name+".png");

				// dldFlag holds only when the downloaded file exists and the entry is in
				// finishedNames. When it holds, the fallbacks, bundled assets and thumbDownloadDir
				// are all skipped, and any download requests the coloured thumbnail.
				boolean dldFlag = ServerTimeSync.getInstance().getDldFile(entry.name).exists() && GameCatalog.getInstance().finishedNames.contains(entry.name);
				CachedBitmap cached = getCachedBitmap(f.toString());
				// A cache hit counts only if its timestamp matches the file's current modification
				// time, so a rewritten file is decoded again.
				if (cached!=null && cached.timestamp==f.lastModified())
					b = cached.bitmap;
				else {
					if (f.exists()) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						b = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
						if (b!=null){
							cacheBitmap(f.toString(), new CachedBitmap(b, f.lastModified()));
						}
						else
							Log.e("Ink","failed to decode image");
					}
				}
				// Fallbacks come into play only when no file was decoded and dldFlag is false:
				// category 4 gets the coloured one, category 8 the pixel one.
				if (b==null && !dldFlag && entry.category==4){
					b=defaultColoredBitmap;
				}
				if (b==null && entry.category==8 && !dldFlag){
					b=defaultPixelBitmap;
				}
				if (b==null){
					// && binds tighter than ||, so categories 4 and 8 enter only when dldFlag is
					// set.
					if (entry.category==1||entry.category==6||entry.category==5||entry.category==2||entry.category==7||entry.category==9||(entry.category==4||entry.category==8)&&dldFlag){
						if (!dldFlag){
							final String pathStr = "thumb/" + entry.name + ".png";
							final CachedBitmap cached0 = getCachedBitmap(pathStr);
							if (cached0 == null) {
								AssetManager assets = InkAplication.appContext.getAssets();
								InputStream istr;
								Bitmap bitmap = null;
								try {
									// Splits "thumb/<name>.png" after the last slash into the
									// folder to list and the file name to look for.
									int index = pathStr.lastIndexOf('/')+1;
									if (fileList==null)
										fileList = new ArrayList<>(Arrays.asList(assets.list(pathStr.substring(0, index))));
									String filename = pathStr.substring(index);
									boolean exists = fileList.contains(filename);
									if (exists) {
										istr = assets.open(pathStr);
										bitmap = BitmapFactory.decodeStream(istr);
										istr.close();
									}
								} catch (IOException e) {
									bitmap = null;
								}
								if (bitmap != null) {
									if (entry.category==6 || entry.category==9){
										// Categories 6 and 9 are tinted before caching, so cache
										// hits return the tinted bitmap.
										bitmap = applyGradientTint(bitmap, entry.category);
									}
									cacheBitmap(pathStr, new CachedBitmap(bitmap, 0));
									b = bitmap;
								}
							} else {
								b = cached0.bitmap;
							}
						}

						if (b==null){
							// Second source: a previously downloaded thumbnail, checked against
							// the cache by modification time like the first file.
							f = new File(GameCatalog.getInstance().thumbDownloadDir, entry.name + ".png");
							if (!dldFlag && f.exists()) {
								final CachedBitmap cached0 = getCachedBitmap(f.getAbsolutePath());
								if (cached0 != null && f.lastModified()==cached0.timestamp) {
									b = cached0.bitmap;
								} else {
									BitmapFactory.Options options = new BitmapFactory.Options();
									b = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
									if (b!=null){
										if (entry.category==6 || entry.category==9){
											b = applyGradientTint(b, entry.category);
										}
										cacheBitmap(f.getAbsolutePath(), new CachedBitmap(b, f.lastModified()));
									}
								}
							}
							// Nothing was found locally, so a download is requested; needDownload
							// false turns this off.
							if (b==null && needDownload){
								DownloadManager.getInstance().download(activityOf(ArtThumbItemRootView.this), entry.name, dldFlag ? AssetType.ThumbColored : AssetType.Thumb);
							}
						}
					}
				}
				// Category 3 is never matched by the branches above, so it is only ever requested
				// as a pixel download.
				if (b==null && entry.category==3){
					if (needDownload){
						DownloadManager.getInstance().download(activityOf(ArtThumbItemRootView.this), entry.name, AssetType.Pixel);
					}
				}
				// Reads the saved thumbnail state once per entry. A score of 0f with a null rank
				// records "no state" so the lookup is not repeated.
				if (entry.scoreValue==null) {
					ThumbState ps = ThumbState.lookup(null, entry.name);
					if (ps!=null) {
						entry.rankValue = ps.color;
						entry.scoreValue = ps.score;
					}
					else {
						entry.scoreValue=0f;
						entry.rankValue=null;
					}
				}
				// crop to the bounds of the non-transparent pixels
				int minX = b.getWidth();
				int minY = b.getHeight();
				int maxX = -1;
				int maxY = -1;
				// If no bitmap was found by this point, b is null here and the access throws
				// NullPointerException. The catch below returns null, so postBitmap is not called.
				for(int y = 0; y < b.getHeight(); y++)
				{
					for(int x = 0; x < b.getWidth(); x++)
					{
						if (((b.getPixel(x, y)>>24)&0xFF)>0)    // pixel is not 100% transparent
						{
							if (x < minX)
								minX = x;
							if (x > maxX)
								maxX = x;
							if (y < minY)
								minY = y;
							if (y > maxY)
								maxY = y;
						}
					}
				}
				Bitmap cropped = null;
				// Example: a 100x80 bitmap whose opaque pixels span x 10..89 and y 5..74 is
				// cropped to 80x70 starting at (10, 5). When no pixel is opaque, maxX stays -1,
				// below minX, and no crop is made.
				if ((maxX >= minX) && (maxY >= minY))
					cropped = Bitmap.createBitmap(b, minX, minY, (maxX-minX)+1, (maxY-minY)+1);
				// an entirely transparent bitmap is posted as null
				b = cropped;
				ArtThumbItemRootView.this.postBitmap(entry, b);
				return b;
			}
			catch (Exception e){
				e.printStackTrace();
				return b;
			}
		}

	});
  }

  /**
   * Builds a colour-filled copy of a dark-on-light image. Works on a mutable copy, so the original
   * is left untouched, and returns a new ARGB_8888 bitmap of the same size.
   */
  public static Bitmap applyGradientTint(Bitmap original, int type) {

    Bitmap mBitmap=original.copy(original.getConfig(),true);
    float[] positions = {0,1.0f};

    // Each array holds the same opaque colour at both stops, so the gradient fills evenly; type 6
    // picks colors1 and any other type picks colors2.
    int[] colors1 = {Color.argb(1.0f, (float) 0xce / 0xff, (float) 0xa9 / 0xff, (float) 0x00 / 0xff), Color.argb(1.0f, (float) 0xce / 0xff, (float) 0xa9 / 0xff, (float) 0x00 / 0xff)};
    int[] colors2 = {Color.argb(1.0f, (float) 0xce / 0xff, (float) 0xa9 / 0xff, (float) 0x00 / 0xff), Color.argb(1.0f, (float) 0xce / 0xff, (float) 0xa9 / 0xff, (float) 0x00 / 0xff)};
    LinearGradient shader = new LinearGradient(mBitmap.getWidth()/2.f, mBitmap.getHeight(), mBitmap.getWidth()/2.f, 0, type==6?colors1:colors2, positions, Shader.TileMode.CLAMP);

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setShader(shader);

    for (int x = 0; x < mBitmap.getWidth(); x++) {
      for (int y = 0; y < mBitmap.getHeight(); y++) {
        int pixel = mBitmap.getPixel(x, y);
        // Turns lightness into a mask: alpha = 255 - red, so a black pixel becomes fully opaque
        // and a white one fully transparent. For example, red 64 gives a = 191 and the pixel
        // 0xBFBFBFBF.
        int a = 255 - Color.red(pixel);
        int afinal = (a << 24) | (a << 16) | (a << 8) | a;
        mBitmap.setPixel(x, y, afinal);
      }
    }

    Bitmap result = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(result);

    Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

    // The gradient is painted over the whole canvas first. DST_IN then keeps it only where the
    // mask is opaque, scaled by the mask's alpha.
    c.drawRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight(), paint);
    c.drawBitmap(mBitmap, 0f, 0f, paint2);
    paint2.setXfermode(null);

    return result;
  }
 
  public final void updateLockVisibility() {
    // The lock is hidden when the cell is selected, the entry is enabled, it was unlocked in
    // preferences, or a subscription is active; item must be non-null.
    boolean t = selected || item.enabled || PreferenceStore.isUnlocked(item) || InkAplication.billingManager.hasSubscription();
    lockIcon.setVisibility(t ? INVISIBLE : VISIBLE);
  }
  
  /**
   * Both overrides only call the superclass and add no behaviour.
   */
  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  public final void dispatchDraw(Canvas canvas) {
	super.dispatchDraw(canvas);
  }

}
