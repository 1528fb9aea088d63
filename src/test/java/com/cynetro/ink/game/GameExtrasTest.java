/*
 * Exercises the game screen's extras under Robolectric with native graphics, so pictures are
 * really drawn and encoded: interstitial and banner ads, hints paid for or won with rewarded
 * videos, share mode and its watermark, saving and sharing the picture, locked levels, the review
 * prompt and what a premium user gets. Each test resets the process through TestHost, places a
 * level's files with GameScreenTest.downloaded, opens it with open or start, and waits with
 * revealed, while idle advances the main looper's clock. The helpers here wait for the remote ad
 * settings, fake a premium purchase, open locked levels, and read the stored hint count and log
 * lines that the assertions compare.
 */
package com.cynetro.ink.game;

import static com.cynetro.ink.game.GameScreenTest.downloaded;
import static com.cynetro.ink.game.GameScreenTest.idle;
import static com.cynetro.ink.game.GameScreenTest.open;
import static com.cynetro.ink.game.GameScreenTest.revealed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ads.AdConfig;
import ads.AdManager;
import app.ink.config.RemoteConfigManager;
import billing.BillingManager;
import billingclient.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cynetro.ink.TestHost;
import com.cynetro.ink.ui.StoreActivity;
import com.cynetro.repaint.R;
import prefs.PreferenceStore;

/** Issue 8 jobs 2-8: the game screen's ads, hints, share mode, saving, locked levels and the review prompt. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameExtrasTest {
    /**
     * The app's internal files directory, where downloaded puts level data; it is read per test
     * because each test gets a new application.
     */
    private File files;

    @Before
    public void setUp() throws Exception {
        TestHost.startCdn();
        TestHost.newProcess();
        TestHost.startProviders();
        files = RuntimeEnvironment.getApplication().getFilesDir();
    }

    /** A later launch than the first (which skips its interstitial): the remote ad settings are in and the menu started the ads layer. */
    private static AdManager adsReady() throws Exception {
        // This flag marks the first launch's interstitial as already skipped, so the next opened
        // level gets one.
        PreferenceStore.putBoolean("skipedFirstAd", true);
        // A cooldown of 90 is the fetched value the tests wait for as the sign that the remote
        // settings from the local server are in.
        TestHost.await(() -> RemoteConfigManager.getInstance().adsConfig.cooldownSeconds == 90);
        AdManager ads = AdManager.getInstance();
        // The short idle lets the ad work the menu posted run before the test continues.
        idle(100);
        return ads;
    }

    private static void buyPremium() {
        // A purchase in the purchased state for the premium product id from resources, handed
        // straight to the billing manager's listener as if billing had reported it.
        Purchase premium = new Purchase(List.of(RuntimeEnvironment.getApplication().getString(R.string.iap_product_id_premium)), Purchase.PurchaseState.PURCHASED);
        BillingManager.instance.purchaseListener.onPurchasesUpdated(new BillingResult(0, "test purchase"), List.of(premium));
    }

    /** As a library card opens a "+" level the user has not unlocked. */
    private static GameActivity openLocked(String name) {
        // The extras copy a library card's: the level name under the start key, and isUnlocked
        // false, so the screen shows its unlock buttons instead of the game.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("com.cynetro.ink.START_GAME_SCENE_ID", name)
                .putExtra("isUnlocked", false);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        idle(500);
        return activity;
    }

    private static int hints() {
        // A stored count of 10 is used when none is saved, which is also the starting count the
        // hint test sees on screen.
        return PreferenceStore.getInt(10, "hintCount");
    }

    private static long logged(String start, String text) {
        // Counts log messages that begin with start and contain text; an empty text matches any
        // message with that start. Counts let tests compare before and after, as the banner reload
        // check does.
        return ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith(start) && log.msg.contains(text)).count();
    }

    @Test
    public void interstitialOncePerOpenedLevelAndTheBannerLoadsAndReloads() throws Exception {
        AdManager ads = adsReady();
        // With the cooldown at zero, only the once-per-opened-level rule can stop a second
        // interstitial after the recreate below.
        RemoteConfigManager.getInstance().adsConfig.cooldownSeconds = 0; // a second interstitial would be allowed
        downloaded(files, "101");
        ActivityController<GameActivity> controller = GameScreenTest.start("101");
        revealed(controller.get());
        // interstitialIndex goes from 0 to 1 for the one interstitial of this open.
        assertEquals(1, ads.interstitialIndex);
        assertTrue(ads.lastAdTime > 0); // shown and dismissed
        // turned, the screen keeps its model: the level shows again with no second interstitial
        controller.recreate();
        // After recreate the controller holds a new activity, which must still show the level
        // without a new interstitial.
        GameActivity activity = controller.get();
        revealed(activity);
        assertEquals(1, ads.interstitialIndex);

        // the banner: built into its container, loaded (its paid event reported), reloaded every 30 s
        String bannerUnit = RemoteConfigManager.getInstance().firebaseConfig.getString("ad_banner_admob_unit_id");
        // The banner must sit directly in its container, and its response info shows it finished
        // loading.
        assertEquals(activity.findViewById(R.id.adViewContainer), activity.adView.getParent());
        assertNotNull(activity.adView.getResponseInfo());
        // Paid-event lines for the banner unit are counted before the wait; one 30 s idle must add
        // exactly one more, from a single reload.
        long paid = logged("paid_ad_impression", bannerUnit);
        assertTrue(paid > 0);
        idle(30_000);
        assertEquals(paid + 1, logged("paid_ad_impression", bannerUnit));
    }

    @Test
    public void hintsZoomToAnUnfinishedCellAndSpendOneHintThenAVideoGrantsOne() throws Exception {
        AdManager ads = adsReady();
        downloaded(files, "101");
        GameActivity activity = open("101");
        InkRenderer game = activity.viewModel.game;
        // Index 1 of the level's distinct colours is the one the comments call blue; its swatch is
        // clicked to select it.
        int blue = game.distinctColors.get(1);
        assertEquals("10", activity.hintsTextView.getText().toString());

        // blue picked: the hint zooms to a blue cell and costs one hint
        GameScreenTest.swatch(activity, blue).button.performClick();
        activity.hintsButton.performClick();
        idle(1000);
        // A zoom above 1.2 shows that the hint zoomed in on a cell rather than leaving the whole
        // picture in view.
        assertTrue(activity.viewModel.zoom > 1.2f);
        assertEquals(Integer.valueOf(blue), activity.artDrawable.selectedColor);
        // The hinted shape's stroke colour equal to the selection proves the hint picked a cell of
        // the selected colour.
        assertEquals(Integer.valueOf(blue), game.getStrokeColor(activity.lastHintedShape));
        assertEquals(9, hints());
        assertEquals("9", activity.hintsTextView.getText().toString());
        // the same cell hinted again is free
        activity.hintsButton.performClick();
        // Hinting the shape already hinted costs nothing, so the count stays at 9.
        assertEquals(9, hints());

        // none left: another cell needs a rewarded video, which grants one hint
        PreferenceStore.putInt(0, "hintCount");
        // Selecting another colour makes the next hint target a new cell, which with zero hints
        // left must come from a video.
        GameScreenTest.swatch(activity, game.distinctColors.get(0)).button.performClick();
        activity.hintsButton.performClick();
        // currentSource names the network whose ad is on screen; the 2 s idle lets the test video
        // finish and grant its one hint.
        assertEquals("admob-rewarded", ads.currentSource);
        idle(2000);
        assertEquals(1, hints());
        assertEquals("1", activity.hintsTextView.getText().toString());

        // no colour selected: the pick-a-colour toast
        activity.viewModel.selectedColorLiveData.setValue(null);
        activity.hintsButton.performClick();
        // The toast's custom view holding textView3 identifies the pick-a-colour toast, and no
        // hint is spent.
        assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.textView3));
        assertEquals(1, hints());
    }

    /** Runs the main looper's tasks one at a time until the rewarded button shows: Robolectric runs an animation's
     * frames, advancing the clock, within one idle, so an idle past the show would also run out its countdown. */
    private static long untilRewardedButtonShows(GameActivity activity) {
        // runOneTask runs a single queued task so that the button is caught the moment it shows;
        // the 100,000 cap ends the loop if it never does, and the assert then fails.
        for (int i = 0; i < 100_000 && activity.rewardedAdButtonLayout.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, activity.rewardedAdButtonLayout.getVisibility());
        // Returns how long play had run when the button appeared, both times read from
        // Robolectric's clock.
        return SystemClock.elapsedRealtime() - activity.playTimer.startTime;
    }

    @Test
    public void theRewardedHintsButtonComesEachPeriodGrantsThreeHintsAndLeavesWhenItsCountdownEnds() throws Exception {
        AdManager ads = adsReady();
        downloaded(files, "101");
        GameActivity activity = open("101");
        // The remote periodicity is in seconds, so e.g. 60 becomes 60,000 ms.
        long period = (long) (RemoteConfigManager.getInstance().firebaseConfig.getDouble("rewarded_hints_periodicity") * 1000);
        // it comes at the first 5 s check once the play time passes the period
        long shownAfter = untilRewardedButtonShows(activity);
        // The button is checked every 5 s, so it shows after the period but within one check plus
        // 100 ms: a 60,000 ms period gives the window 60,000 to 65,100.
        assertTrue(shownAfter > period && shownAfter < period + 5100);
        activity.rewardedAdButton.performClick();
        assertEquals("admob-rewarded", ads.currentSource);
        idle(2000);
        // The 10 starting hints plus the 3 the video grants make 13, and the button goes away once
        // used.
        assertEquals(13, hints());
        assertEquals(View.GONE, activity.rewardedAdButtonLayout.getVisibility());

        // a period after the video it slides in again; untapped, its 10 s countdown takes it away
        shownAfter = untilRewardedButtonShows(activity);
        // The same window after the video holds only because the play timer's start is reset, so
        // the period counts again from then.
        assertTrue(shownAfter > period && shownAfter < period + 5100);
        // Left untapped, the button's 10 s countdown hides it, and the hint count stays at 13.
        idle(10_000);
        assertEquals(View.GONE, activity.rewardedAdButtonLayout.getVisibility());
        assertEquals(13, hints());
    }

    @Test
    public void shareModeLocksTheZoomAndShowsTheWatermarkUntilAVideoRemovesIt() throws Exception {
        adsReady();
        downloaded(files, "101");
        GameActivity activity = open("101");
        zoomengine.ZoomController engine = activity.zoomLayout.engine;
        // Zooming to three times the base zoom gives share mode a zoom to reset.
        engine.zoomTo(3 * engine.zoomState.baseZoom, false);
        View watermark = activity.findViewById(R.id.watermark);

        activity.findViewById(R.id.shareButton).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, activity.shareView.getVisibility());
        assertTrue(activity.findViewById(R.id.colorListRecyclerView).getVisibility() != View.VISIBLE);
        // Share mode returns the view to the minimum zoom (compared within 1e-4) and disables
        // zooming.
        assertEquals(activity.zoomLayout.getMinZoom(), activity.viewModel.zoom, 1e-4f);
        assertFalse(engine.zoomState.enabled);
        assertEquals(View.VISIBLE, watermark.getVisibility());
        // the drawing area resized (a turn, a split window): the watermark keeps to the picture's bottom edge
        int margin = ((ViewGroup.MarginLayoutParams) watermark.getLayoutParams()).bottomMargin;
        View area = activity.zoomLayout;
        // The drawing area loses 200 px at the bottom; the watermark's bottom margin is expected
        // to fall by half that, 100.
        area.layout(area.getLeft(), area.getTop(), area.getRight(), area.getBottom() - 200);
        assertEquals(margin - 100, ((ViewGroup.MarginLayoutParams) watermark.getLayoutParams()).bottomMargin);

        // remove watermark: upgrade opens the store, cancel keeps it, a video removes it for this level
        activity.findViewById(R.id.hideWatermarkButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button is the upgrade choice: it opens the store for a result, and the
        // watermark stays.
        idle(100);
        assertEquals(StoreActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        activity.findViewById(R.id.hideWatermarkButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The neutral button cancels: nothing changes and the watermark stays visible.
        idle(100);
        assertEquals(View.VISIBLE, watermark.getVisibility());
        activity.findViewById(R.id.hideWatermarkButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button plays a video; afterwards the watermark is hidden and the level is
        // stored in RemovedWatermarkList.
        idle(1000);
        assertEquals(View.INVISIBLE, watermark.getVisibility());
        assertTrue(PreferenceStore.getStringSet("RemovedWatermarkList").contains("101"));

        // out of share mode and back: the palette and zoom return, the watermark stays off for this level
        activity.findViewById(R.id.shareButton).performClick();
        // A second share click leaves share mode, bringing back the palette and zooming; a third
        // enters it again to show the removal lasts.
        idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.colorListRecyclerView).getVisibility());
        assertTrue(engine.zoomState.enabled);
        activity.findViewById(R.id.shareButton).performClick();
        idle(1000);
        assertEquals(View.INVISIBLE, watermark.getVisibility());
    }

    @Test
    public void savingStoresTheFinishedPictureAndSharingSendsIt() throws Exception {
        downloaded(files, "101");
        GameActivity activity = open("101");
        // Autocomplete finishes the picture, which brings up the share view with its save and
        // share buttons.
        activity.findViewById(R.id.autocompleteButton).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, activity.shareView.getVisibility());
        ContentResolver resolver = activity.getContentResolver();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The first MediaStore insert is expected at the item ending in 1, and its written bytes
        // are collected in png.
        shadowOf(resolver).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), png);

        activity.findViewById(R.id.saveContentButton).performClick();
        // Saving finishes off the main thread, so the test waits for its toast while the looper
        // runs.
        TestHost.await(() -> ShadowToast.getLatestToast() != null);
        View hud = ShadowToast.getLatestToast().getView();
        // The toast's custom view holds the message as its first child.
        assertEquals(activity.getString(R.string.picture_saved), ((TextView) ((ViewGroup) hud).getChildAt(0)).getText().toString());
        assertEquals("image/png", shadowOf(resolver).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        // The decoded PNG's width must match the exact width expected for level 101's saved
        // picture.
        assertEquals(2610, BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size()).getWidth());

        activity.findViewById(R.id.shareContentButton).performClick();
        // peek leaves the intent in the queue, so the next call still returns the chooser.
        TestHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // Sharing inserts its own image, the second insert ending in 2, rather than reusing the
        // saved one.
        assertEquals(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void aLockedLevelUnlocksWithAVideoOrOffersTheNoVideoDialog() throws Exception {
        adsReady();
        downloaded(files, "103");
        GameActivity activity = openLocked("103");
        assertEquals(View.VISIBLE, activity.unlockButtonsContainer.getVisibility());
        assertEquals(View.INVISIBLE, activity.progressContainer.getVisibility());
        // No game model is loaded while the level is locked.
        assertNull(activity.viewModel.game);

        // no network has a video ready
        AdConfig config = RemoteConfigManager.getInstance().adsConfig;
        // The real network lists are kept so that they can be restored after the no-video case.
        String[] rotation = config.rewardedRotation, backup = config.preloadRewardedNetworks;
        // With a single network in both lists and as fallback, and no video ready from it, no
        // source is left, so the click shows the no-video dialog.
        config.rewardedRotation = config.preloadRewardedNetworks = new String[] {"vungle"};
        config.rewardedFallback = "vungle";
        activity.findViewById(R.id.unlockWithVideoButton).performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(R.string.no_video), title.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(activity.viewModel.game);

        // With the real lists back, the next click finds a video, and watching it unlocks and
        // loads the level.
        config.rewardedRotation = rotation;
        config.preloadRewardedNetworks = backup;
        activity.findViewById(R.id.unlockWithVideoButton).performClick();
        revealed(activity);
        assertTrue(PreferenceStore.getStringSet("UnlockedDrawingsList").contains("103"));
        assertEquals("103", activity.viewModel.game.config.name);
    }

    @Test
    public void theStoreUnlocksALockedLevelOnlyForAPremiumUser() throws Exception {
        downloaded(files, "103");
        GameActivity activity = openLocked("103");
        // the store closes with the user still unpaid: the level stays locked
        closeStoreOpenedFrom(activity);
        // The store closed without a purchase, so the unlock buttons stay and no game loads.
        assertEquals(View.VISIBLE, activity.unlockButtonsContainer.getVisibility());
        assertNull(activity.viewModel.game);

        // The purchase comes before the store closes, so the result handed back finds the user
        // premium.
        buyPremium();
        closeStoreOpenedFrom(activity);
        assertEquals(View.INVISIBLE, activity.unlockButtonsContainer.getVisibility());
        revealed(activity);
        assertEquals("103", activity.viewModel.game.config.name);
    }

    /** The store button, then the store's own close button, its result handed back as Android would. */
    private static void closeStoreOpenedFrom(GameActivity activity) {
        activity.findViewById(R.id.storeButton).performClick();
        // The store was opened for a result; this call removes that intent from the queue.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StoreActivity.class.getName(), opened.intent.getComponent().getClassName());
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, opened.intent).setup().get();
        store.findViewById(R.id.closeButton).performClick();
        assertTrue(store.isFinishing());
        // The store's result code and data are delivered back to the game screen, as Android would
        // on the store finishing.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        // The idle lets the game screen act on the result, such as unlocking and loading the
        // level.
        idle(500);
    }

    @Test
    public void theReviewPromptTakesItsFailurePathWithoutThePlayStore() throws Exception {
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        // Waiting for the fetched settings makes rateLevel the fetched value before the count is
        // set from it.
        TestHost.await(() -> config.adsConfig.cooldownSeconds == 90); // rate_level fetched too
        // One win short of rateLevel: opening the game asks for review info in advance, and the
        // next win makes the prompt due.
        config.wonGamesSinceLastRate = config.rateLevel - 1;
        downloaded(files, "101");
        GameActivity activity = open("101");
        // one win before it is due, the review info is asked for: no Play Store, so the request fails
        assertEquals(1, logged("Play Store app is either not installed", ""));
        assertEquals(1, logged("Review failed", ""));
        // The failed request leaves reviewInfo null.
        assertNull(activity.reviewInfo);

        // the win that makes it due: no review info, so no prompt, and the game goes on
        activity.findViewById(R.id.autocompleteButton).performClick();
        idle(1000);
        // The win raised the count to rateLevel both in memory and in stored preferences.
        assertEquals(config.rateLevel, config.wonGamesSinceLastRate);
        assertEquals(config.rateLevel, PreferenceStore.getInt(0, "wonGamesSinceLastRate"));
        assertNotNull(activity.reviewManager);
        // No activity was started, so no review flow was launched without review info.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.shareView.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPremiumUserGetsNoAdsNoWatermarkAndFreeHints() throws Exception {
        AdManager ads = adsReady();
        buyPremium();
        PreferenceStore.putInt(0, "hintCount");
        downloaded(files, "101");
        GameActivity activity = open("101");
        // A premium user gets no banner view and no interstitial.
        assertNull(activity.adView);
        assertEquals(0, ads.interstitialIndex);
        // The hint count is hidden for a premium user.
        assertEquals(View.GONE, activity.hintsTextView.getVisibility());

        // With zero stored hints, a premium hint still zooms without any video and spends nothing.
        activity.hintsButton.performClick();
        idle(1000);
        assertNull(ads.currentSource);
        assertTrue(activity.viewModel.zoom > 1.2f);
        assertEquals(0, hints());

        activity.findViewById(R.id.shareButton).performClick();
        idle(1000);
        // In share mode the watermark is hidden for a premium user without any video.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.watermark).getVisibility());
    }
}
