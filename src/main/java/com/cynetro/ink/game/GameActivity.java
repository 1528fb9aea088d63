/*
 * Runs the colouring screen for one catalog level. onCreate reads the scene ID and unlock flag
 * from the launching Intent and sets up immersive full screen, a banner for non-premium users, the
 * loading overlay, and listeners and observers on a GameViewModel. It then shows unlock buttons or
 * calls prepareLevel, which downloads the pack or goes on to loadLevel. A StateCallback handed to
 * the view model lays out art and palette in onRevealed. Its onStateChanged updates palette
 * progress, counts and analytics, and records completion once every cell is marked. The rewarded
 * hint button is paced by playTimer, hintDelayPending and the shared main-thread handler.
 */
package com.cynetro.ink.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.z0;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.review.ReviewInfo;
import com.cynetro.ink.InkAplication;
import com.cynetro.repaint.R;

import app.game.handlers.AdReloadRunnable;
import app.game.handlers.ColorPaletteAdapter;
import app.game.handlers.ControlClickListener;
import handlers.CountdownListener;
import app.game.handlers.DismissClickListener;
import app.game.handlers.GameCallbacks;
import app.game.handlers.GameClickListener;
import app.game.handlers.GameScreenObserver;
import app.game.handlers.HintClickListener;
import app.game.handlers.HintDelayRunnable;
import app.game.handlers.HintRewardListener;
import app.game.handlers.LiveDataObserver;
import app.game.handlers.LoadStateObserver;
import app.game.handlers.ModelRunnable;
import handlers.StateCallback;
import app.game.handlers.ToolbarClickListener;
import app.game.handlers.UiThreadResultHandler;
import app.game.handlers.VisibilityObserver;

import app.core.ActivityStarter;
import app.core.BackgroundTask;
import app.core.PostedRunnable;

import app.download.AssetType;
import app.download.DownloadManager;

import app.catalog.CatalogEntry;
import app.catalog.GameCatalog;

import app.ink.config.RemoteConfigManager;

import ads.AdManager;
import ads.AdNetworkAdapter;

import analytics.Analytics;
import billing.BillingManager;
import crash.CrashReporter;
import inkdata.InkStroke;
import logging.PlayLogger;
import playservice.RemoteRequest;
import playservice.ReviewError;
import prefs.Preferences;
import review.PlayReviewManager;
import review.ReviewResultReceiver;
import review.ReviewServiceClient;
import tasks.CompletionEntry;
import tasks.PendingTask;
import tasks.TaskSource;
import timing.Stopwatch;
import tracking.EventTracker;
import zoomengine.ZoomController;
import zoommath.ZoomState;

import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Implements CountdownListener so the rewarded-video button can report, through
 * onCountdownFinished, that its countdown ran out without a tap. Most view fields are filled in
 * onCreate and stay null before it runs.
 */
public class GameActivity extends ActivityStarter implements CountdownListener {
    public static final int defaultSceneIndex = 0;

    /**
     * Created in onCreate on the main Looper. scheduleHintDelay and loadAdAfterDelay post to it,
     * so neither may be called before onCreate has run.
     */
    public Handler handler;

    /**
     * Resolved from the scene ID in onCreate. Its name and scoreValue go back to the caller in
     * saveAndExit. Its category picks the loading thumbnail and decides whether a first colour is
     * selected.
     */
    public CatalogEntry currentLevel;
    public ViewGroup rewardedAdButtonLayout;
    /**
     * Custom countdown button. showRewardButton treats an animationState of 3 as a paused
     * countdown and resumes its animator instead of building a new one.
     */
    public RewardedVideoButton rewardedAdButton;
    public AlertDialog.Builder dialogBuilder;

    public AppCompatTextView hintsTextView;
    public boolean adVisible = false;

    public GameViewModel viewModel;

    /**
     * Cleared after the first onStateChanged call, so the level_start analytics block runs at most
     * once per activity instance.
     */
    public boolean firstLaunch = true;

    /**
     * Latched by the matrix listener: once the pan manager reports state 2 it becomes true, and
     * the listener stops checking.
     */
    public boolean sawZoomedIn = false;
    public ImageButton hintsButton;
    public ImageButton restartButton;
    public ConstraintLayout loadInProgressView;
    public ImageView loadingThumbView;
    public ConstraintLayout progressContainer;
    public ConstraintLayout unlockButtonsContainer;
    public ArtDrawable artDrawable;
    public com.cynetro.zoom.ZoomLayout zoomLayout;
    public ColorPaletteAdapter colorListAdapter;
    public android.widget.TextSwitcher remainingCellsText;
    public android.view.View shareView;
    public android.animation.ObjectAnimator fadeInAnimator;
    public android.animation.ObjectAnimator fadeOutAnimator;
    public int sdkVersion;
    /**
     * Overwritten in onCreate with the Intent's isUnlocked extra, which defaults to false. A
     * launch without that extra therefore shows the unlock buttons instead of loading the level.
     */
    public boolean isUnlocked = true;
    public boolean shareViewShown;
    /**
     * Set by scheduleHintDelay. While true, no further hint delay is posted and
     * updateRewardedButton leaves the button as it is.
     */
    public boolean hintDelayPending;
    /**
     * Built lazily in onStateChanged the first time the win count reaches the rate level. The
     * review flow there also needs reviewInfo to be non-null, or it does nothing.
     */
    public PlayReviewManager reviewManager = null;
    public ReviewInfo reviewInfo = null;
    public com.google.android.gms.ads.admanager.AdManagerAdView adView;

    /**
     * Null until setFullScreenButtonVisible first runs, so that first call always animates.
     * Afterwards it holds the last requested state, and repeated requests return early.
     */
    public Boolean fullScreenVisible = null;

    public int lastHintedShape = -1;

    /**
     * Measures play time between rewarded-button appearances. updateRewardedButton compares its
     * elapsed seconds with the rewarded_hints_periodicity config value and restarts it when the
     * button is hidden.
     */
    public Stopwatch playTimer = new Stopwatch();

    public ActivityResultLauncher<Intent> resultLauncher;

    /**
     * registerForActivityResult must be called before the activity reaches the created state,
     * which is why the launcher is registered in the constructor rather than when first needed.
     * Its results go to a GameCallbacks.
     */
    public GameActivity() {
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new GameCallbacks(this));
    }

    /**
     * Saves the level through the view model first, then returns RESULT_OK with the level name
     * under sceneID and its score under progress, and finishes the activity. onBackPressed relies
     * on this running before the default back handling.
     */
    public final void saveAndExit() {
        viewModel.saveLevel(true, false);
        // Create the Intent for the result
        Intent resultIntent = new Intent();
        resultIntent.putExtra("sceneID", currentLevel.name);
        resultIntent.putExtra("progress", currentLevel.scoreValue);
        setResult(RESULT_OK, resultIntent);

        finish();
    }

    /**
     * Shows or hides the rewarded button's container. Showing also restarts or resumes the
     * button's countdown; hiding leaves the animator untouched.
     */
    public final void showRewardButton(boolean show) {
        rewardedAdButtonLayout.setVisibility(show ? View.VISIBLE : View.GONE);

        if (show) {
            RewardedVideoButton button = rewardedAdButton;
            int state = button.animationState;
            // State 3 resumes the existing animator, so the countdown continues where it stopped.
            // Otherwise a fresh 0-to-1 animator over 10000 ms is built, with the button as both
            // update and lifecycle listener, so each such show runs a full 10-second countdown.
            if (state == 3) {
                button.animator.resume();
            } else {
                button.animator = android.animation.ValueAnimator.ofFloat(0f, 1f);
                button.animator.setDuration(10000L);
                button.animator.addUpdateListener(
                        button);
                button.animator.addListener(
                        button);
                button.animator.start();
            }

        }
    }

    @Override
    public final void onBackPressed() {
        // The result must be set before the activity finishes.
        saveAndExit();

        super.onBackPressed();
    }

    /**
     * Sets up the screen in a fixed order: window flags before setContentView, the ViewModel and
     * its observers before any LiveData is set, the StateCallback before prepareLevel can start a
     * load, and the handler before scheduleHintDelay posts to it.
     */
    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android rejects feature requests
        // once content has been added.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Cached once here and checked in onWindowFocusChanged.
        sdkVersion = android.os.Build.VERSION.SDK_INT;

        // Immersive sticky mode hides the status and navigation bars and lays content out beneath
        // them; a swipe shows the bars temporarily. The same six flags are applied again on focus
        // gain and by SystemUiVisibilityListener.
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                                | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Action will trigger when one of navigation buttons is pressed as they overlap main layout
        android.view.View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(
                new SystemUiVisibilityListener(decorView));

        android.content.Intent intent =
                getIntent();
        // Null when the extra is missing. The value is used below as a crash-report key, a catalog
        // key and a thumbnail file name.
        final String sceneID = intent.getStringExtra("com.cynetro.ink.START_GAME_SCENE_ID");
        isUnlocked = intent.getBooleanExtra("isUnlocked", false);

        CrashReporter.getInstance().core.setCustomKey("last_game_id", sceneID);

        // Makes sure the catalog singleton exists
        GameCatalog.getInstance();
        currentLevel = CatalogEntry.getOrCreate(sceneID, GameCatalog.categoryOf(sceneID));

        // ViewModelProvider returns the same GameViewModel across configuration changes. Level
        // state and interstitialTried therefore survive a rotation while the views here are
        // rebuilt.
        viewModel = new ViewModelProvider(this).get(GameViewModel.class);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        setContentView(R.layout.activity_game);

        com.google.android.gms.ads.admanager.AdManagerAdView mAdView = null;
        // Premium users get no banner and adView stays null. Every later use of adView checks for
        // null first.
        if (!isPremiumUser()) {
            android.widget.FrameLayout adContainerView =
                    findViewById(R.id.adViewContainer);
            mAdView = new com.google.android.gms.ads.admanager.AdManagerAdView(this);
            mAdView.setAdUnitId(RemoteConfigManager.getInstance().firebaseConfig.getString("ad_banner_admob_unit_id"));
            adContainerView.addView(mAdView);
            android.view.Display display = getWindowManager().getDefaultDisplay();
            android.util.DisplayMetrics outMetrics = new android.util.DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // Width in dp for the adaptive banner; for example, 1080 px at density 2.75 gives 392
            // dp.
            int adWidth = (int) (widthPixels / density);
            // Step 2 - Determine the adaptive ad size.
            com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    this,
                    adWidth);
            // Step 3 - Set the adaptive ad size on the ad view.
            mAdView.setAdSizes(adSize, com.google.android.gms.ads.AdSize.BANNER);
            // The placeholder gets the adaptive banner's pixel height, so the layout keeps room
            // for the ad before it has loaded.
            findViewById(R.id.adViewPlaceholder)
                    .getLayoutParams()
                    .height = adSize.getHeightInPixels(this);
        }
        adView = mAdView;

        // Main-thread handler used for delayed ad reloads and the hint delay. onDestroy removes
        // everything posted to it.
        handler = new android.os.Handler(android.os.Looper.getMainLooper());

        // Each observer is bound to this activity's lifecycle. It receives values only while the
        // activity is started and is removed when the activity is destroyed.
        viewModel.workInProgressLiveData.observe(this,
                new LiveDataObserver(this, 0));

        viewModel.backButtonLiveData.observe(
                this, new GameScreenObserver(this, 1));

        viewModel.slowConnectionLiveData.observe(
                this, new VisibilityObserver(this, 0));

        viewModel.progressLiveData.observe(
                this, new LoadStateObserver(this, 0));

        viewModel.selectedColorLiveData.observe(
                this, new GameScreenObserver(this, 2));

        ConstraintLayout loadingView =
                findViewById(R.id.loadInProgressView);
        this.loadInProgressView = loadingView;
        this.progressContainer =
                loadingView.findViewById(R.id.progressBarContainerView);

        ImageView loadingThumb =
                loadInProgressView.findViewById(R.id.loadingArtThumb);
        this.loadingThumbView = loadingThumb;

        android.graphics.Bitmap bitmap = null;
        // A category-4 level with no score yet (null or 0) shows the bkg_reveal image instead of
        // its thumbnail.
        if (currentLevel.category == 4 && (currentLevel.scoreValue == null || currentLevel.scoreValue == 0f)) {
            bitmap = android.graphics.BitmapFactory.decodeResource(
                    InkAplication.appContext.getResources(), R.drawable.bkg_reveal);
        } else {

            // The thumbnail is looked up in thumbDir first, then in thumbDownloadDir. If neither
            // holds a readable PNG, decodeFile returns null and the thumbnail view is left empty.
            java.io.File file = new java.io.File(
                    GameCatalog.getInstance().thumbDir, sceneID + ".png");
            if (!file.exists()) {
                file = new java.io.File(
                        GameCatalog.getInstance().thumbDownloadDir,
                        sceneID + ".png");
            }
            android.graphics.BitmapFactory.Options options =
                    new android.graphics.BitmapFactory.Options();
            bitmap =
                    android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(),
                            options);
        }
        loadingThumb.setImageBitmap(bitmap);

        ImageButton backBtn =
                loadInProgressView.findViewById(R.id.loadingBackButton);

        backBtn.setOnClickListener(
                new ToolbarClickListener(
                        this, 3));

        ((android.widget.ProgressBar) loadInProgressView.findViewById(R.id.loadArtProgressBar)).setProgress(0);

        loadInProgressView.setBackgroundColor(
                getColor(R.color.black));
        ((android.widget.TextView) loadInProgressView.findViewById(R.id.loadingArtTextView))
                .setTextColor(getColor(R.color.white));
        ((android.widget.TextView) loadInProgressView.findViewById(R.id.slowConnectionTextView))
                .setTextColor(getColor(R.color.white));

        // The overlay's visibility is driven by loadStateLiveData. onCreate sets it to VISIBLE
        // further down, once every observer and listener is in place.
        viewModel.loadStateLiveData.observe(this,
                new VisibilityObserver(
                        this, 1));

        viewModel.saveStatusLiveData.observe(
                this, new LoadStateObserver(this, 1));

        shareView = findViewById(R.id.shareView);
        shareView.setAlpha(0.F);
        shareView.setEnabled(true);
        // The hint button and its counter sit inside the included hintButton layout, so both are
        // looked up through it.
        hintsButton = (ImageButton) findViewById(R.id.hintButton)
                .findViewById(R.id.hintsButton);
        hintsTextView = (androidx.appcompat.widget.AppCompatTextView)
                findViewById(R.id.hintButton)
                        .findViewById(R.id.hintsTextView);
        hintsButton.setOnClickListener(
                new HintClickListener(this, 1));

        rewardedAdButton = findViewById(R.id.rewardedAdButton);
        rewardedAdButtonLayout = findViewById(R.id.rewardedAdButtonLayout);

        // Registers this activity for onCountdownFinished, which hides the button and starts a new
        // hint delay.
        rewardedAdButton.setCountdownListener(this);
        rewardedAdButton.setOnClickListener(
                new ToolbarClickListener(this, 4));
        rewardedAdButton.setStrokeColor(getResources().getColor(R.color.tint_color_secondary, null));

        ImageButton shareButton =
                findViewById(R.id.shareButton);
        shareButton.setOnClickListener(
                new GameClickListener(this, 0));

        Button saveButton = findViewById(R.id.saveContentButton);
        saveButton.setOnClickListener(
                new ControlClickListener(this, 0));

        Button shareContentButton = findViewById(R.id.shareContentButton);
        shareContentButton.setOnClickListener(
                new HintClickListener(this, 0));

        saveButton.setTextColor(getResources().getColor(R.color.black, null));
        saveButton.setPadding(0, 4, 0, 0);
        shareContentButton.setTextColor(getResources().getColor(R.color.black, null));
        shareContentButton.setPadding(0, 4, 0, 0);

        restartButton = findViewById(R.id.restartButton);
        restartButton.setOnClickListener(
                new ToolbarClickListener(this, 0));

        remainingCellsText = findViewById(R.id.remainingCellsText);

        remainingCellsText.setInAnimation(
                this,
                R.anim.text_slide_in_top);
        remainingCellsText.setOutAnimation(
                this,
                R.anim.text_slide_out_bottom);

        ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(
                new GameClickListener(this, 1));

        // The drawing view reads game state through the view model, so it is given the reference
        // before any load can start.
        artDrawable = findViewById(R.id.view123);
        artDrawable.viewModel = viewModel;

        // Restores the flag written by onSaveInstanceState; both sides use the key Art Background
        // State.
        if (savedInstanceState != null) {
            this.artDrawable.showBackground =
                    savedInstanceState.getBoolean("Art Background State");
        }

        ImageButton fullScreen =
                findViewById(R.id.fullScreenButton);
        fullScreen.setOnClickListener(
                new ControlClickListener(this, 1));

        zoomLayout = findViewById(R.id.viewTouch);
        // Strict levels cannot zoom out past the base fit; others can go to 95 % of it. The
        // relative zoom computed in the matrix listener uses the same base.
        zoomLayout.setMinZoom(currentLevel.strict ? 1.f : .95f);

        // Runs on every transform change of the zoom engine. It publishes the relative zoom,
        // tracks whether the user has panned, redraws the art when dark mode changes, and shows or
        // hides the full-screen button.
        zoomLayout.getEngine().addListener(
                new ZoomController.MatrixListener() {
                    public final float[] values = new float[9];

                    @Override
                    public final void onMatrixChanged(ZoomController engine, Matrix matrix) {
                        // Matrix values are copied into one reused 9-element array. Indices 0, 2,
                        // 4 and 5 are scaleX, transX, scaleY and transY in android.graphics.Matrix
                        // order.
                        matrix.getValues(this.values);
                        float[] matrixValues = this.values;
                        float transX = matrixValues[2];
                        float transY = matrixValues[5];
                        float scaleX = matrixValues[0];
                        float scaleY = matrixValues[4];

                        ZoomState zoomState = engine.zoomState;
                        // Zoom relative to the fit-to-screen base; for example, a real zoom of 3.0
                        // over a base of 2.5 gives 1.2. This value, not the raw zoom, goes to the
                        // view model and drives the button.
                        float cScale = engine.getRealZoom() / zoomState.baseZoom;

                        viewModel.zoom = cScale;
                        if (!sawZoomedIn) {
                            sawZoomedIn = zoomLayout.getEngine().panManager
                                    .state == 2;
                        }
                        ArtDrawable art = artDrawable;
                        Boolean appliedDarkMode = art.appliedDarkMode;
                        // refresh(false) runs only when the dark-mode setting has never been
                        // applied or differs from the current one, so plain zooming does not
                        // redraw the art here.
                        if (appliedDarkMode == null || appliedDarkMode.booleanValue() != art.isDarkModeActive()) {
                            art.refresh(false);
                        }
                        double zoomValue = cScale;
                        // Two thresholds give hysteresis: above 1.2 the full-screen button shows,
                        // below 1.1 it hides, and between them it keeps its state. For example,
                        // 1.15 changes nothing, so small zoom changes around one value do not
                        // toggle the button back and forth.
                        if (zoomValue > 1.2) {
                            setFullScreenButtonVisible(true);
                        } else {
                            if (zoomValue < 1.1) {
                                setFullScreenButtonVisible(false);
                            }
                        }
                    }

                    @Override
                    public final void onMatrixEnd(ZoomController engine) {
                    }
                });
        // Built with this activity and stored on the view model, which calls it. It is set before
        // prepareLevel, so any load started there can report back.
        viewModel.callback = new StateCallback(this) {
                    @Override
                    public final void onStateChanged(boolean hasBkg) {
                        // When hasBkg is true, the game's highlight colour is applied as the
                        // background before the art is refreshed.
                        if (hasBkg) {
                            updateBackgroundColor();
                        }

                        if (firstLaunch) {
                            Analytics analytics = Analytics.getInstance();
                            CatalogEntry current =
                                    GameActivity.this.currentLevel;
                            String levelName = current.name;
                            String levelType = viewModel.getCategoryName(current.category);
                            int levelCount = GameCatalog.getInstance().levelCount;
                            // startedGames is persisted under startedGamesList, so level_start is
                            // logged once per level name across sessions, not once per visit. The
                            // category-specific event follows only when getCategoryName returns a
                            // non-empty name.
                            if (!analytics.startedGames.contains(levelName)) {
                                analytics.startedGames.add(levelName);
                                Preferences.putStringSet("startedGamesList", analytics.startedGames);
                                Bundle bundle = new Bundle();
                                bundle.putString("level_name", levelName);
                                bundle.putString("level_type", levelType);
                                bundle.putLong("level_count", levelCount);
                                Analytics.logEvent(bundle, "level_start");
                                EventTracker.track("level_start");
                                if (levelType.length() > 0) {
                                    String eventName = "level_start_" + levelType;
                                    Bundle typeBundle = new Bundle();
                                    typeBundle.putString("level_name", levelName);
                                    Analytics.logEvent(typeBundle, eventName);
                                    EventTracker.track(eventName);
                                }
                            }

                            firstLaunch = false;
                        }
                        artDrawable.refresh(true);

                        // Walks the palette, refreshing each colour's completion fraction. A
                        // changed fraction still below 1 only redraws that item. One that reached
                        // 1 removes the item, may move the selection, and ends the loop. Example:
                        // with palette [red 0.5, blue 0.9], blue reaches 1.0; blue is last, so
                        // red, still unfinished, becomes selected and blue is removed.
                        ColorPaletteAdapter colorAdapter = colorListAdapter;
                        if (colorAdapter != null) {
                            java.util.ArrayList items = colorAdapter.items;

                            for (int index = 0; index < items.size(); index++) {
                                ColorPaletteAdapter.ColorItem item = (ColorPaletteAdapter.ColorItem) items.get(index);
                                int color = item.color;
                                float ratio = colorAdapter.viewModel.getCompletionRatio(color);
                                if (ratio != item.fraction) {
                                    item.fraction = ratio;
                                    if (!(ratio < 1f)) {
                                        Integer nextIndex = null;
                                        // With auto-select on and more than one item, the next
                                        // item is tried, or the previous one when the finished
                                        // item is last. That neighbour is selected only if it is
                                        // unfinished; otherwise the selection is left as it is.
                                        // With auto-select off or a single item, the selection is
                                        // cleared.
                                        if (colorAdapter.autoSelectNext && colorAdapter.items.size() > 1) {
                                            int following = index + 1;
                                            if (following < colorAdapter.items.size()) {
                                                int next = ((ColorPaletteAdapter.ColorItem) colorAdapter.items.get(following)).color;
                                                if (colorAdapter.viewModel.getCompletionRatio(next) < 1f) {
                                                    nextIndex = index;
                                                    colorAdapter.viewModel.selectedColorLiveData.setValue(((ColorPaletteAdapter.ColorItem) colorAdapter.items.get(following)).color);
                                                }
                                            } else {
                                                java.util.ArrayList adapterItems = colorAdapter.items;
                                                int previous = index - 1;
                                                int prev = ((ColorPaletteAdapter.ColorItem) adapterItems.get(previous)).color;
                                                if (colorAdapter.viewModel.getCompletionRatio(prev) < 1f) {
                                                    nextIndex = previous;
                                                    colorAdapter.viewModel.selectedColorLiveData.setValue(((ColorPaletteAdapter.ColorItem) colorAdapter.items.get(previous)).color);
                                                }
                                            }
                                        } else {
                                            colorAdapter.viewModel.selectedColorLiveData.setValue(null);
                                        }

                                        colorAdapter.notifyItemRemoved(index);
                                        colorAdapter.items.remove(index);

                                        if (nextIndex != null) {
                                            colorAdapter.notifyItemChanged(nextIndex.intValue());
                                        }
                                        // Removing an item shifts later indexes down by one, so
                                        // carrying on would skip the item that moved into this
                                        // slot. Any other finished colour is removed on a later
                                        // call.
                                        break;
                                    }
                                    colorAdapter.notifyItemChanged(index);
                                }
                            }
                        }
                        // The remaining-cell label follows the selection, which the loop above may
                        // have changed.
                        updateRemainingCells();

                        InkRenderer currentGame = viewModel.game;
                        // A game that is not loaded counts as not finished.
                        if (currentGame != null ? currentGame.allMarked() : false) {
                            CatalogEntry current = viewModel.game.config;
                            Analytics analytics = Analytics.getInstance();
                            String levelName = current.name;
                            String levelType = viewModel.getCategoryName(current.category);
                            int levelCount = GameCatalog.getInstance().levelCount;
                            boolean firstFinish;
                            // finishedGames, persisted under finishedGamesList, makes the
                            // level_end, level_up and milestone events fire only the first time a
                            // level is finished.
                            if (analytics.finishedGames.contains(levelName)) {
                                firstFinish = false;
                            } else {
                                analytics.finishedGames.add(levelName);
                                Preferences.putStringSet("finishedGamesList", analytics.finishedGames);
                                firstFinish = true;
                            }
                            if (firstFinish) {
                                Bundle bundle = new Bundle();
                                bundle.putString("level_name", levelName);
                                bundle.putLong("success", 1L);
                                bundle.putString("level_type", levelType);
                                bundle.putLong("level_count", levelCount);
                                Analytics.logEvent(bundle, "level_end");
                                Bundle levelBundle = new Bundle();
                                // level_up carries the count of distinct finished levels; for
                                // example, 4 after the fourth different level.
                                levelBundle.putLong("level", analytics.finishedGames.size());
                                Analytics.logEvent(levelBundle, "level_up");
                                Analytics.logEventName(InkAplication.isTablet() ? "level_up_ipad" : "level_up_iphone");
                                Bundle fbBundle = new Bundle();
                                fbBundle.putString("fb_level", levelName);
                                Context appContext = InkAplication.appContext;
                                new com.facebook.appevents.k_2(appContext, null).d(fbBundle, "fb_mobile_level_achieved");
                                EventTracker.track("level_end");
                                // Exact equality means each milestone fires once, when the
                                // distinct-finish count reaches 1, 3, 5 or 10.
                                if (analytics.finishedGames.size() == 1) {
                                    Analytics.logEventName("finished_1_level");
                                } else if (analytics.finishedGames.size() == 3) {
                                    Analytics.logEventName("finished_3_levels");
                                } else if (analytics.finishedGames.size() == 5) {
                                    Analytics.logEventName("finished_5_levels");
                                } else if (analytics.finishedGames.size() == 10) {
                                    Analytics.logEventName("finished_10_levels");
                                    new Bundle().putString("fb_description", "finished_10_levels");
                                    EventTracker.track("fb_mobile_achievement_unlocked");
                                }
                                RemoteConfigManager.getInstance().firebaseConfig.getBoolean("tenjin_level_up");
                                if (levelType.length() > 0) {
                                    String eventName = "level_end_" + levelType;
                                    Bundle typeBundle = new Bundle();
                                    typeBundle.putString("level_name", levelName);
                                    Analytics.logEvent(typeBundle, eventName);
                                    EventTracker.track(eventName);
                                }
                            }

                            RemoteConfigManager config =
                                    RemoteConfigManager.getInstance();
                            // Pre-increment stores the new value; for example, wonGames 6 becomes
                            // 7 and 7 is written. These counters grow on every pass through this
                            // block, repeat finishes included, unlike the first-finish analytics
                            // above.
                            Preferences.putInt(++config.wonGames, "wonGames");
                            Preferences.putInt(++config.wonGamesSinceLastRate, "wonGamesSinceLastRate");
                            // The review flow runs only when the count since the last rating
                            // equals rateLevel exactly, for example on the third win with
                            // rateLevel 3. A count already past it does not trigger it here.
                            if (config.wonGamesSinceLastRate ==
                                    config.rateLevel) {
                                // The application context is preferred, with the activity as
                                // fallback when it is null.
                                if (reviewManager == null) {
                                    Context applicationContext =
                                            getApplicationContext();
                                    Context context = applicationContext == null ? GameActivity.this : applicationContext;
                                    reviewManager = new PlayReviewManager(new ReviewServiceClient(context));
                                }
                                PlayReviewManager manager = reviewManager;
                                if (manager != null) {
                                    ReviewInfo info = reviewInfo;
                                    if (info != null) {
                                        PendingTask task;
                                        // One branch builds a task that is already complete with a
                                        // null result and starts no screen. The other launches
                                        // PlayCoreDialogWrapperActivity with the review's
                                        // confirmation intent, the window's system-UI flags, and a
                                        // ReviewResultReceiver that completes taskSource's task.
                                        if (info.d()) {
                                            task = new PendingTask<>();
                                            // Completion is guarded by the task's lock and may
                                            // happen once; a second completion throws
                                            // IllegalStateException. Listeners are flushed after
                                            // the lock is released.
                                            synchronized (task.lock) {
                                                if (task.complete) {
                                                    throw new IllegalStateException("Task is already complete");
                                                }
                                                task.complete = true;
                                                task.result = null;
                                            }
                                            task.listeners.flush(task);
                                        } else {
                                            android.content.Intent reviewIntent =
                                                    new android.content.Intent(
                                                            GameActivity.this, com.google.android.play.core.common.PlayCoreDialogWrapperActivity.class);
                                            reviewIntent.putExtra(
                                                    "confirmation_intent",
                                                    info.c());
                                            int windowSystemUiVisibility =
                                                    getWindow()
                                                            .getDecorView()
                                                            .getWindowSystemUiVisibility();
                                            reviewIntent.putExtra(
                                                    "window_flags", windowSystemUiVisibility);
                                            TaskSource taskSource =
                                                    new TaskSource();
                                            reviewIntent.putExtra(
                                                    "result_receiver",
                                                    new ReviewResultReceiver(
                                                            manager.client, taskSource));
                                            startActivity(reviewIntent);
                                            task = taskSource.task;
                                        }
                                        com.applovin.exoplayer2.d.w_2 completeListener =
                                                new com.applovin.exoplayer2.d.w_2(13);
                                        Executor executor =
                                                TaskExecutors.MAIN_THREAD;
                                        // The listener may be added to a task that is already
                                        // complete, so notifyListeners is called straight
                                        // afterwards to dispatch it on the main thread.
                                        task.listeners.add(new CompletionEntry(executor, completeListener));
                                        task.notifyListeners();
                                    }
                                }
                            }

                            // Completion is published, then the level is saved with the same
                            // arguments saveAndExit uses.
                            viewModel.completedLiveData.setValue(Boolean.TRUE);
                            viewModel.saveLevel(true, false);

                        }
                    }

                    @Override
                    public final void onRevealed(java.util.ArrayList colors) {
                        artDrawable.setArtBounds(viewModel.game.bounds);
                        artDrawable.setBackgroundColor(viewModel.isDarkMode() ? Color.BLACK : Color.WHITE);
                        // Background paint: with a reveal layer, the level's pattern or DARK_GREY.
                        // For an inverted game, the pattern or LIGHT_GREY when patternOnInverted
                        // is set, else plain black. Otherwise, the pattern or LIGHT_GREY. A
                        // pattern id of -1 selects the flat colour.
                        if (viewModel.game.revealLayer != null) {
                            artDrawable.backgroundPaint = new Paint();
                            int drawableId = artDrawable.getPatternDrawableId();
                            if (drawableId == -1) {
                                artDrawable.backgroundPaint.setColor(InkRenderer.DARK_GREY);
                            } else {
                                artDrawable.backgroundPaint.setShader(artDrawable.createPatternShader(drawableId));
                            }
                        } else if (viewModel.game.inverted) {
                            artDrawable.backgroundPaint = new Paint();
                            if (viewModel.game.patternOnInverted) {
                                int drawableId = artDrawable.getPatternDrawableId();
                                if (drawableId == -1) {
                                    artDrawable.backgroundPaint.setColor(InkRenderer.LIGHT_GREY);
                                } else {
                                    artDrawable.backgroundPaint.setShader(artDrawable.createPatternShader(drawableId));
                                }
                            } else {
                                artDrawable.backgroundPaint.setColor(Color.BLACK);
                            }
                        } else {
                            artDrawable.backgroundPaint = new Paint();
                            int drawableId = artDrawable.getPatternDrawableId();
                            if (drawableId == -1) {
                                artDrawable.backgroundPaint.setColor(InkRenderer.LIGHT_GREY);
                            } else {
                                artDrawable.backgroundPaint.setShader(artDrawable.createPatternShader(drawableId));
                            }
                        }
                        // Clearing the will-not-draw flag makes Android call this view's onDraw;
                        // views with that flag set skip drawing.
                        artDrawable.setWillNotDraw(false);
                        artDrawable.refresh(true);
                        updateBackgroundColor();
                        // The back button, hidden while loading, is made visible here.
                        viewModel.backButtonLiveData.setValue(View.VISIBLE);

                        RemoteConfigManager config =
                                RemoteConfigManager.getInstance();
                        // One win before the rating threshold, the review info is requested in
                        // advance; for example, with rateLevel 3 after 2 wins since the last rate.
                        // The flow in onStateChanged can then launch on the next win if reviewInfo
                        // is set. The result reaches a GameCallbacks on the main thread.
                        if (config.wonGamesSinceLastRate + 1 == config.rateLevel) {
                            Context applicationContext = getApplicationContext();
                            Context context = applicationContext == null ? GameActivity.this : applicationContext;
                            ReviewServiceClient client = new ReviewServiceClient(context);
                            PlayLogger logger = ReviewServiceClient.LOGGER;
                            logger.info("requestInAppReview (%s)", client.packageName);
                            PendingTask task;
                            // Without a Play Store connection, the task fails at once with a
                            // ReviewError and no request is sent.
                            if (client.connection == null) {
                                logger.error("Play Store app is either not installed or not the official version");
                                ReviewError error = new ReviewError(-1, 1);
                                task = new PendingTask<>();
                                synchronized (task.lock) {
                                    if (task.complete) {
                                        throw new IllegalStateException("Task is already complete");
                                    }
                                    task.complete = true;
                                    task.error = error;
                                }
                                task.listeners.flush(task);
                            } else {
                                TaskSource taskSource = new TaskSource();
                                // The request runs on the service connection and completes
                                // taskSource's task when the Play Store answers.
                                client.connection.execute(new RemoteRequest(client, taskSource, taskSource, 2), taskSource);
                                task = taskSource.task;
                            }
                            GameCallbacks reviewCallback = new GameCallbacks(GameActivity.this);
                            Executor executor = TaskExecutors.MAIN_THREAD;
                            task.listeners.add(new CompletionEntry(executor, reviewCallback));
                            task.notifyListeners();
                        }
                        ((ImageButton) findViewById(R.id.shareButton))
                                .setImageResource(viewModel.completedLiveData
                                        .getValue().booleanValue() ? R.drawable.close_share : R.drawable.btn_share);

                        ((ImageButton) findViewById(R.id.fullScreenButton))
                                .setImageResource(R.drawable.btn_center);

                        shareView.setBackgroundColor(Color.BLACK);

                        androidx.recyclerview.widget.RecyclerView colorListRecyclerView =
                                findViewById(R.id.colorListRecyclerView);

                        // Change animations are turned off, so the notifyItemChanged calls from
                        // onStateChanged redraw palette items in place rather than cross-fading.
                        SimpleItemAnimator animator =
                                (SimpleItemAnimator) colorListRecyclerView.getItemAnimator();
                        if (animator != null) {
                            animator.setSupportsChangeAnimations(false);
                        }
                        android.view.View rootView =
                                colorListRecyclerView.getRootView();
                        int backColor = Color.BLACK;
                        rootView.setBackgroundColor(backColor);

                        // A new adapter, bound to the colours passed in, replaces any earlier one
                        // each time this runs.
                        colorListAdapter = new ColorPaletteAdapter(colors, viewModel);
                        colorListRecyclerView.setLayoutManager(
                                new androidx.recyclerview.widget.LinearLayoutManager(
                                        GameActivity.this,
                                        androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false));
                        colorListRecyclerView.setAdapter(colorListAdapter);

                        if (colors != null && colors.size() > 0) {
                            int levelCategory = currentLevel.category;
                            // Levels of category 7, and levels using the eraser tool, get no
                            // automatic first colour.
                            if (levelCategory != 7 && !InkRenderer.isEraserTool(levelCategory)) {
                                // Setting the LiveData also notifies the selection observer
                                // registered in onCreate.
                                viewModel.selectedColorLiveData.setValue((Integer) colors.get(0));
                                Integer selected = viewModel.selectedColorLiveData.getValue();
                                if (selected != null && viewModel.isColorComplete(selected)) {
                                    // If the first colour is already done, this scans distinctColors
                                    // from index 1 for the first unfinished colour. If every
                                    // colour is finished, no colour stays selected.
                                    java.util.ArrayList gameColors = viewModel.game.distinctColors;
                                    int index = 1;
                                    while (true) {
                                        if (index >= gameColors.size()) {
                                            viewModel.selectedColorLiveData.setValue(null);
                                            break;
                                        }
                                        if (!viewModel.isColorComplete((Integer) gameColors.get(index))) {
                                            viewModel.selectedColorLiveData.setValue((Integer) gameColors.get(index));
                                            break;
                                        }
                                        index++;
                                    }
                                }
                            }

                        }
                        // Recounted after the initial selection, which may have changed above.
                        updateRemainingCells();

                        com.cynetro.zoom.ZoomLayout layout = zoomLayout;
                        float minZoom = layout.getMinZoom();
                        ZoomController engine = layout.engine;
                        // Resets to the minimum zoom in engine units: minZoom times baseZoom. For
                        // a non-strict level that is 0.95 × base, so the matrix listener computes
                        // a relative zoom of 0.95, which is below the 1.1 hide threshold.
                        engine.zoomTo(minZoom * engine.zoomState.baseZoom, false);

                        // Reflects the loaded game, so a level reopened after every cell was
                        // marked reports true.
                        viewModel.completedLiveData.setValue(viewModel.game != null ? viewModel.game.allMarked() : false);

                        boolean interstitialShown = false;

                        // interstitialTried lives in the view model, so at most one interstitial
                        // attempt happens per view model, even across rotations.
                        if (!viewModel.interstitialTried) {
                            interstitialShown = AdManager.getInstance().showInterstitial(GameActivity.this);
                            viewModel.interstitialTried = true;

                        }
                        // The follow-up step runs at once, or 5 s later when an interstitial was
                        // shown. new Handler() binds to the calling thread's Looper, so this
                        // callback has to run on a Looper thread.
                        PostedRunnable afterReveal = new PostedRunnable(GameActivity.this, 10);
                        if (interstitialShown) {
                            new Handler().postDelayed(afterReveal,
                                    5000L);
                        } else {
                            afterReveal.run();
                        }
                    }
                };

        updateHintsLabel();

        viewModel.completedLiveData.observe(
                this, new GameScreenObserver(this, 0));

        ImageButton autocomplete =
                findViewById(R.id.autocompleteButton);
        autocomplete.setOnClickListener(
                new ToolbarClickListener(this, 1));

        // Only a non-premium user has a banner; its paid events go to a GameCallbacks.
        if (adView != null) {
            adView.setOnPaidEventListener(
                    new GameCallbacks(
                            this));
        }

        // The loading overlay is shown before the unlock check, so both a locked level and a
        // loading one start behind it.
        viewModel.loadStateLiveData.setValue(View.VISIBLE);

        // A locked level shows the watch-video and store buttons in place of the progress bar and
        // does not start loading here. An unlocked one goes straight to prepareLevel.
        if (!isUnlocked) {
            progressContainer.setVisibility(android.view.View.INVISIBLE);
            unlockButtonsContainer =
                    loadInProgressView.findViewById(R.id.unlockButtonsContainer);
            unlockButtonsContainer.setVisibility(android.view.View.VISIBLE);
            androidx.appcompat.widget.AppCompatButton unlockWithAdsBtn =
                    loadInProgressView.findViewById(R.id.unlockWithVideoButton);
            unlockWithAdsBtn.setOnClickListener(
                    new ControlClickListener(this, 2));
            androidx.appcompat.widget.AppCompatButton goToStoreBtn =
                    loadInProgressView.findViewById(R.id.storeButton);
            goToStoreBtn.setOnClickListener(
                    new ToolbarClickListener(this, 2));
        } else {
            this.prepareLevel();
        }
        findViewById(R.id.watermark).setVisibility(android.view.View.INVISIBLE);
        // Initial hide request; when the button is not visible, it returns straight away.
        updateRewardedButton(false, false);
        // Starts the first hint delay; the config value is in seconds.
        scheduleHintDelay(RemoteConfigManager.getInstance().firebaseConfig.getDouble("rewarded_hints_periodicity"));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Remove the delayed post
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Nothing is stored when showBackground is null; onCreate then reads the missing key as false.
     */
    @Override
    public final void onSaveInstanceState(
            android.os.Bundle outState) {
        Boolean bkgState = artDrawable.showBackground;
        if (bkgState != null) {
            outState.putBoolean("Art Background State", bkgState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Focus returns after dialogs, ads and other activities, and the immersive flags are
     * re-applied then. SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from KitKat on, hence the version
     * check.
     */
    @Override
    @android.annotation.SuppressLint("NewApi")
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (sdkVersion >= android.os.Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Posts a HintDelayRunnable after the given seconds, converted to int milliseconds; for
     * example, 45.5 gives 45500 ms. While hintDelayPending is true, later calls are dropped, not
     * queued.
     */
    public final void scheduleHintDelay(double delaySeconds) {
        if (!hintDelayPending) {
            hintDelayPending = true;

            handler.postDelayed(new HintDelayRunnable(this, 10), (int) (delaySeconds * 1000.0));
        }
    }

    /**
     * Starts loading a level unless one is already loading. Pending uiHandler work is cancelled
     * first, such as the timer prepareLevel posts. If the view model already holds this level by
     * name, it is reopened from memory. Otherwise game and selection are cleared and a
     * BackgroundTask runs on a new thread.
     */
    public final void loadLevel(CatalogEntry level) {
        Handler uiHandler = viewModel.uiHandler;
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        viewModel.backButtonLiveData.setValue(View.INVISIBLE);
        final GameViewModel model = viewModel;
        // levelLoadingLiveData must hold a value here; unboxing a null throws
        // NullPointerException.
        boolean loading = model.levelLoadingLiveData.getValue().booleanValue();
        if (!loading) {
            final boolean fastReload =
                    model.levelInfo != null && model.levelInfo.name.equals(
                            level.name);

            if (fastReload) {

                model.openGame(model.game != null, model.game);
            } else {
                model.levelLoadingLiveData.setValue(Boolean.TRUE);
                model.game = null;
                model.selectedColorLiveData.setValue(null);
                // Loading runs on a plain new thread, off the main thread. The loading flag set
                // just above keeps a second call from starting another load.
                Thread thread = new Thread(new BackgroundTask(8, model, level));
                thread.start();
            }
        }
    }

    /**
     * Asks AdManager for a rewarded video whose outcome goes to a HintRewardListener carrying
     * delay. When nothing can be shown, a dialog says so. The tap is logged either way.
     */
    public final void requestRewardedVideo(int delay) {
        AdManager adManager = AdManager.getInstance();
        boolean showingAds = adManager.showRewarded(this, new HintRewardListener(delay, 2, this));
        if (!showingAds) {
            showNoVideoDialog();
        }
        // Initialises the analytics singleton if needed
        Analytics.getInstance();
        Analytics.logEventName("rewarded_button_tap");
    }

    /**
     * Loads a banner now and posts an AdReloadRunnable with the same delay, due after delay
     * seconds; for example, 30 gives 30000 ms. Does nothing for premium users, whose adView is
     * null.
     */
    public final void loadAdAfterDelay(int delay) {
        if (adView != null) {

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            handler.postDelayed(
                    new AdReloadRunnable(this, delay), delay * 1000);
        }
    }

    /**
     * Full width of the main layout and 20 % of its height; for example, 1080 × 2000 px gives 1080
     * × 400. Both are 0 before the layout has been measured.
     */
    public final Size getBannerSize() {
        android.view.View view =
                (ConstraintLayout) findViewById(R.id.mainLayout);
        int width = view.getWidth();
        int height = (int) (view.getHeight() * .2f);
        return new Size(width, height);
    }

    /**
     * Shows the progress bar, then loads the level directly when its pack verifies, or else starts
     * an SVG download. Before downloading, it hides the back button and the work-in-progress view,
     * cancels earlier uiHandler posts, and posts a ModelRunnable for 10 s later. The art view is
     * registered with DownloadManager, with a UiThreadResultHandler for the result.
     */
    public final void prepareLevel() {
        progressContainer.setVisibility(android.view.View.VISIBLE);
        boolean downloaded = GameCatalog.getInstance().verifyPack(currentLevel.name);
        if (!downloaded) {
            viewModel.backButtonLiveData.setValue(View.INVISIBLE);
            viewModel.workInProgressLiveData.setValue(View.INVISIBLE);
            final GameViewModel model = viewModel;
            Handler uiHandler = model.uiHandler;
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }

            model.uiHandler.postDelayed(
                    new ModelRunnable(model, 1), 10000L);
            DownloadManager.getInstance().register(this.artDrawable, new UiThreadResultHandler(this));
            DownloadManager.getInstance().download(this, currentLevel.name, AssetType.SVG);
        } else {
            this.loadLevel(currentLevel);
        }
    }

    /**
     * Cancelable dialog with a single OK button.
     */
    public final void showNoVideoDialog() {
        String msg = this.getResources().getString(R.string.no_video_ad_available);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.AlertDialogTheme);

        builder.setMessage(msg);

        builder.setTitle(this.getResources().getString(R.string.no_video));
        builder.setCancelable(true);

        builder.setPositiveButton(
                this.getResources().getString(R.string.ok),
                new DismissClickListener());

        builder.create().show();
    }

    /**
     * Fades the full-screen button in or out over 300 ms. The same request twice in a row returns
     * early, and a running view animation is cancelled first.
     */
    public final void setFullScreenButtonVisible(boolean visible) {
        Boolean currentlyVisible = fullScreenVisible;

        if (currentlyVisible != null && currentlyVisible.booleanValue() == visible) {
            return;
        }

        fullScreenVisible = visible;
        ImageButton button =
                (ImageButton) findViewById(R.id.fullScreenButton);

        // Cancel any ongoing animation
        android.view.animation.Animation animation = button.getAnimation();
        if (animation != null) {
            animation.cancel();
        }

        button.clearAnimation();

        if (visible) {
            // If previously hidden, smoothly bring it into view with a transition
            button.setVisibility(android.view.View.VISIBLE);
            button.setAlpha(0f);
            // setListener(null) removes a HideButtonListener left by an earlier fade-out.
            // ViewPropertyAnimator keeps its listener between runs, so without this the button
            // would turn invisible again when the fade-in ends.
            button.animate().alpha(1f).setDuration(300L).setListener(null);
        } else {
            // If visible, smoothly hide it by fading out with a transition
            button.animate().alpha(0f).setDuration(300L).setListener(
                    new HideButtonListener(button));
        }

    }

    /**
     * Static, so other code can check premium status without an activity; it asks BillingManager
     * on each call.
     */
    public static boolean isPremiumUser() {
        return BillingManager.isPremium();
    }

    /**
     * Shows a custom pick-a-colour toast at the top centre. mainLayout is passed as parent only so
     * the inflated root gets layout params; the view is not attached to it.
     */
    public final void showColorToast() {
        // Create the toast
        Toast toast =
                new Toast(this);

        // Inflate the custom layout
        android.view.LayoutInflater inflater =
                getLayoutInflater();

        View layout =
                inflater.inflate(
                        R.layout.pick_a_color_toast_view, (ConstraintLayout) findViewById(R.id.mainLayout), false);

        // Customize the text inside the layout
        TextView textView =
                layout.findViewById(R.id.textView3);
        textView.setTextColor(getResources().getColor(R.color.tint_color_secondary, null));

        toast.setView(layout);

        // Show the toast at the top, horizontally centered
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Show the toast
        toast.show();
    }

    /**
     * The zoom container and the art view share the game's highlight colour. Before a game is
     * loaded, nothing changes.
     */
    public final void updateBackgroundColor() {
        InkRenderer game = viewModel.game;
        if (game != null) {
            this.zoomLayout.setBackgroundColor(game.getHighlightColor());
            this.artDrawable.setBackgroundColor(viewModel.game.getHighlightColor());
        }
    }

    /**
     * The counter is hidden for premium users. Otherwise it shows the stored hint count while it
     * is above 0 (3 shows 3), and the ad label when it is 0 or less.
     */
    public final void updateHintsLabel() {
        if (isPremiumUser()) {
            this.hintsTextView.setVisibility(android.view.View.GONE);
        } else {
            this.hintsTextView.setVisibility(android.view.View.VISIBLE);
        }

        // Initialises the config singleton if needed
        RemoteConfigManager.getInstance();
        int hintCount = Preferences.getInt(10, "hintCount");
        if (hintCount > 0) {
            this.hintsTextView.setText(
                    Integer.toString(hintCount));
        } else {
            this.hintsTextView.setText(R.string.ad);
        }
    }

    /**
     * Counts the cells of the selected colour index that are neither highlighted nor excluded.
     * Shows empty text when no colour is selected. A selected colour requires a loaded game.
     */
    public final void updateRemainingCells() {
        Integer selected = viewModel.selectedColorLiveData.getValue();
        String hintText;

        if (selected != null) {
            InkRenderer game = viewModel.game;
            int selectedColor = selected;
            int remainingCells = 0;

            // Every stroke key is checked. For example, 5 strokes of the selected colour with 2
            // highlighted and none excluded show 3. Keys without a stroke are skipped.
            for (Integer cellKey : (Set<Integer>) game.inkData.strokeMap.strokes.keySet()) {

                int cellId = cellKey;
                boolean highlighted = game.isHighlighted(cellId);
                InkStroke cell =
                        (InkStroke) game.inkData.strokeMap.strokes.get(cellId);
                if (cell != null && cell.color == selectedColor && !highlighted && !game.isExcluded(cellId)) {
                    ++remainingCells;
                }
            }
            hintText = Integer.toString(remainingCells);
        } else {
            hintText = "";
        }

        remainingCellsText.setText(hintText);
    }

    /**
     * Shows or hides the rewarded-hint button. Premium users never get it shown, and a hide
     * request for a button that is not visible is ignored. The checks below decide the remaining
     * cases.
     */
    public final void updateRewardedButton(boolean show, boolean animate) {
        if (!show || !isPremiumUser()) {
            if (!show && this.rewardedAdButton.getVisibility() != android.view.View.VISIBLE) {
                return;
            }

            InkRenderer game = viewModel.game;
            // Category-3 levels never get the button. Nothing changes while a hint delay is
            // pending or the share view is shown.
            if (game == null || GameCatalog.categoryOf(game.config.name) != 3) {
                if (!hintDelayPending && !shareViewShown) {
                    if (show) {
                        // The button may show only when playTimer has run longer than the
                        // periodicity, at least one preload network has a rewarded ad ready, and
                        // neither the share view nor the loading overlay is visible. For example,
                        // with a periodicity of 60 s and 45 s elapsed, it is not ready, so a
                        // 5-second retry is scheduled and the method returns.
                        double timerInterval = RemoteConfigManager.getInstance().firebaseConfig.getDouble("rewarded_hints_periodicity");
                        double elapsedInterval = this.playTimer.elapsedMillis() / 1000.0;
                        boolean readyPlayable = elapsedInterval > timerInterval;

                        AdManager adManager =
                                AdManager.getInstance();
                        // Networks are checked in config order, and the first ready one ends the
                        // search. Names missing from networkAdapters are skipped.
                        String[] networks = RemoteConfigManager.getInstance().adsConfig.preloadRewardedNetworks;
                        boolean isReady = false;
                        for (String networkName : networks) {
                            AdNetworkAdapter adapterNetwork =
                                    (AdNetworkAdapter) adManager.networkAdapters.get(networkName);

                            if (adapterNetwork != null && adapterNetwork.isRewardedReady()) {
                                isReady = true;
                                break;
                            }
                        }
                        boolean readyButton = !isReady ? false : readyPlayable;
                        boolean readyMainView = shareView.getVisibility() == android.view.View.VISIBLE ? false : readyButton;
                        boolean readyProgressView = loadInProgressView.getVisibility() == android.view.View.VISIBLE ? false : readyMainView;

                        if (!readyProgressView) {
                            scheduleHintDelay(5.0);
                            return;
                        } else {

                            rewardedAdButtonLayout.setVisibility(android.view.View.VISIBLE);
                        }
                    }

                    // animationState 3 is left alone. Otherwise, showing sets it to 1, and hiding
                    // restarts playTimer from savedTime, or from now when none is saved, so the
                    // next periodicity is measured from here.
                    if (rewardedAdButton.animationState != 3) {
                        if (show) {

                            rewardedAdButton.animationState = 1;
                        } else {
                            Long timerHint = (Long) this.playTimer.savedTime;
                            if (timerHint == null) {
                                playTimer.startTime = SystemClock.elapsedRealtime();
                            } else {
                                playTimer.startTime = timerHint;
                            }
                            playTimer.start();
                        }
                    }
                    if (animate) {
                        android.content.res.Resources res =
                                this.getResources();
                        float scaleFactor = res.getDisplayMetrics().density;

                        // 100 dp in pixels; for example, 200 px at density 2.
                        int offscreenMargin = (int) (100.F * scaleFactor);

                        if (show) {

                            float startOffset = (float) offscreenMargin;
                            this.rewardedAdButtonLayout.setTranslationX(startOffset);
                            this.showRewardButton(true);

                            // Slides in from 100 dp to the right to a translation of minus (100 −
                            // 15) dp over 750 ms; for example, from 200 px to −170 px at density
                            // 2.
                            android.animation.ObjectAnimator.ofFloat(this.rewardedAdButtonLayout, "translationX", new float[]{-(int) (startOffset - scaleFactor * 15.0F)})
                                    .setDuration(750).

                                    start();
                        } else {
                            // Slides back out to the 100 dp offset over 750 ms and posts a
                            // follow-up task for when the slide ends.
                            android.animation.ObjectAnimator.ofFloat(this.rewardedAdButtonLayout, "translationX", new float[]{(float) offscreenMargin}).setDuration(750L).

                                    start();

                            new android.os.Handler(android.os.Looper.getMainLooper())
                                    .postDelayed(new z0(this, 11), 750L);
                        }
                    } else {
                        // Without animation, the container's visibility simply follows show, and
                        // showing starts the countdown.
                        this.showRewardButton(show);
                    }
                }
            }
        }
    }

    /**
     * Places the watermark by setting margins on its existing layout params, and needs a loaded
     * game with bounds. The bottom margin is half the space left below the image scaled to the
     * view. For example, in portrait, bounds of 1000 × 1500 and a 720 × 1400 view give ratio 1.5,
     * scaled height 1080, difference 320 and a margin of 160.
     */
    public final void updateWatermarkLayout() {
        if (this.viewModel.game != null && this.viewModel.game.bounds != null) {
            android.widget.FrameLayout frameWatermark =
                    (FrameLayout) findViewById(R.id.watermark);

            android.widget.FrameLayout.LayoutParams params =
                    (android.widget.FrameLayout.LayoutParams) frameWatermark.getLayoutParams();

            float imageHeight =
                    viewModel.game.bounds.height();
            float imageWidth = viewModel.game.bounds.width();

            float imageRatio = imageHeight / imageWidth;

            int viewSize;

            // In landscape, the image height is scaled against the view height rather than its
            // width.
            if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                viewSize =
                        zoomLayout.getHeight();
            } else {
                viewSize = zoomLayout.getWidth();
            }

            float scaledImageSize = imageRatio * (float) viewSize;

            float verticalDifference =
                    (float) zoomLayout.getHeight() - scaledImageSize;

            params.bottomMargin =
                    (int) (verticalDifference / 2.0f);

            // Calculate and set the right margin for landscape mode
            if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                // The right margin is half the view width left beside the image bounds, minus the
                // watermark width, and never below 0; for example, (2000 − 1000) / 2 − 200 = 300.
                float horizontalDifference =
                        (zoomLayout.getWidth() -
                                viewModel.game.bounds.width()) / 2.0f;

                params.rightMargin =
                        Math.max(0, (int) (horizontalDifference
                                - frameWatermark.getWidth()));
            } else {
                // In portrait mode, reset the right margin
                params.rightMargin = 0;
            }
        }
    }

    /** The countdown ran out without a tap: the button slides out and the delay starts again. */
    @Override
    public final void onCountdownFinished() {
        // The button must be hidden before scheduleHintDelay sets hintDelayPending, because
        // updateRewardedButton does nothing while that flag is true.
        updateRewardedButton(false, true);
        scheduleHintDelay(RemoteConfigManager.getInstance().firebaseConfig.getDouble("rewarded_hints_periodicity"));
    }

    /**
     * Renders the finished picture, with the logo wherever the watermark shows, and stores it in
     * the gallery. Returns its Uri, or null when it could not be stored. Runs off the UI thread.
     */
    public final android.net.Uri saveArtwork() {
        // The logo is drawn unless the user is premium or the level's name is in
        // RemovedWatermarkList.
        boolean watermark = !isPremiumUser()
                && !Preferences.getStringSet("RemovedWatermarkList").contains(currentLevel.name);
        android.graphics.Bitmap picture = viewModel.renderThumbnail(watermark);
        if (picture == null) {
            return null;
        }
        android.content.ContentValues values = new android.content.ContentValues();
        // Adding the current time in milliseconds gives each save of the same level its own file
        // name.
        values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, currentLevel.name + "_" + System.currentTimeMillis() + ".png");
        values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
        // insert returns null when the MediaStore row cannot be created, and then nothing is
        // written.
        android.net.Uri uri = getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (java.io.OutputStream out = getContentResolver().openOutputStream(uri)) {
            // PNG is lossless, so the quality value 100 has no effect. Closing the stream through
            // try-with-resources completes the write.
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            return uri;
        } catch (java.io.IOException e) {
            android.util.Log.e("Ink", "could not save the picture", e);
            return null;
        }
    }

    /** Stores the finished picture and offers it to the apps that take an image. */
    public final void shareArtwork() {
        // The save runs on the calling thread, and postValue and runOnUiThread let that be a
        // worker thread. The work-in-progress view is hidden whether or not the save worked, and
        // the chooser opens only on success.
        final android.net.Uri uri = saveArtwork();
        viewModel.workInProgressLiveData.postValue(View.INVISIBLE);
        if (uri != null) {
            runOnUiThread(() -> {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/png");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                // Read permission on the content Uri is granted to the app the user picks.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, null));
            });
        }
    }
}
