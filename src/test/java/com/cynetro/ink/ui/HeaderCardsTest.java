/*
 * Checks the carousel of header cards in the main menu's tabs through real menu launches: openMenu
 * waits until the Library has its three catalog pages and then returns the shown tab's header.
 * extras() reduces a header's cards to their extra codes so tests can compare card lists. The list
 * is always held twice in a row and the pager jumps between the copies, so swipe() returns where
 * the pager finally rests, and that position is stored under INDEX for the next header to open on.
 * save() writes level files into the catalog's save folder and buyPremium() feeds a purchase to
 * the billing listener, which changes what the cards show; local broadcasts make SceneViewModel
 * rebuild them. PreferenceStore keeps INDEX across menus in one test, so tests remove it before
 * reopening.
 */
package com.cynetro.ink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.cardpage.PickRandomScene;
import app.cardpage.PictureCardPageFragment;
import app.cardpage.SceneViewModel;
import app.cardpage.ThumbFragment;
import app.catalog.CatalogEntry;
import app.catalog.GameCatalog;
import app.catalog.PackSection;

import billing.BillingManager;
import billingclient.BillingResult;

import com.android.billingclient.api.Purchase;
import com.cynetro.ink.InkAplication;
import com.cynetro.ink.MainMenuActivity;
import com.cynetro.ink.TestHost;
import com.cynetro.ink.game.GameActivity;
import com.cynetro.ink.ui.library.LibraryFragment;
import com.cynetro.ink.ui.mywork.MyWorkFragment;
import com.cynetro.repaint.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import prefs.PreferenceStore;

/**
 * Issue 5: the header cards above the Library and My Work tabs (extra 1 suggested picture, 2
 * continue, 3 store, 4 Facebook). The CDN stand-in's free levels are 101, 102 and l1.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderCardsTest {
    /**
     * The preference key the header stores its settled pager position under and reads when it is
     * built.
     */
    private static final String INDEX = "Last Displayed Header Card Index";
    /**
     * Kept so a test can destroy the menu and check that its model stops listening.
     */
    private ActivityController<MainMenuActivity> controller;
    private MainMenuActivity menu;

    @Before
    public void setUp() throws Exception {
        // The catalog server has to be running before the menu's first catalog fetch.
        TestHost.startCdn();
        TestHost.newProcess();
        TestHost.startProviders();
    }

    /** The main menu as the consent screen opens it, once the Library has its catalog. */
    private CardHeaderFragment openMenu() throws Exception {
        controller = Robolectric.buildActivity(MainMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class)).setup();
        menu = controller.get();
        // Lets navigation attach the start tab before its fragments are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        LibraryFragment library = (LibraryFragment) tab();
        // Three page keys mean the catalog has loaded, which the suggested card needs to pick a
        // level.
        TestHost.await(() -> library.binding.viewPager.getAdapter() != null
                && ((LibraryFragment.TabPagerAdapter) library.binding.viewPager.getAdapter()).fragmentKeys.size() == 3);
        return header();
    }

    private Fragment tab() {
        // The navigation host holds the current tab in its child manager under the host's own id.
        Fragment host = menu.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main_menu);
        return host.getChildFragmentManager().findFragmentById(host.getId());
    }

    /** The header in the shown tab's app banner. */
    private CardHeaderFragment header() {
        // Each tab has its own header inside its own child fragment manager, so switching tabs
        // gives a new instance.
        return (CardHeaderFragment) tab().getChildFragmentManager().findFragmentById(R.id.cardHeader);
    }

    /** Switches tab with the bottom bar; the new tab builds a new header. */
    private CardHeaderFragment show(int item) {
        menu.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return header();
    }

    private static List<ThumbFragment> cards(CardHeaderFragment header) {
        // The adapter's list includes both copies of the cards, so its size is twice the number of
        // distinct cards.
        return ((CardHeaderFragment.CardHeaderPagerAdapter) header.headerCardsViewPager.getAdapter()).getCards();
    }

    private static List<Integer> extras(CardHeaderFragment header) {
        List<Integer> extras = new ArrayList<>();
        for (ThumbFragment card : cards(header)) extras.add(card.extra);
        return extras;
    }

    /** A swipe that settles on position: the pager then jumps to its twin when it is at an edge. */
    private static int swipe(CardHeaderFragment header, int position) {
        // A smooth scroll; the one-second idle lets both the scroll and any jump to the other copy
        // finish before the position is read.
        header.headerCardsViewPager.setCurrentItem(position, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return header.headerCardsViewPager.getCurrentItem();
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    private static int buttonColor(ThumbFragment card) {
        // Reads the live colour of each card's button background, not the colour in the shared
        // resource.
        return ((GradientDrawable) card.getView().findViewById(R.id.actionButton).getBackground()).getColor().getDefaultColor();
    }

    private SceneViewModel scenes() {
        // Scoped to the menu activity, so this returns the same SceneViewModel whose values the
        // headers show.
        return new ViewModelProvider(menu).get(SceneViewModel.class);
    }

    /** A saved level as GameViewModel.saveLevel leaves it: save/name and save/name.ts with the progress. */
    private static void save(String name, float progress) throws Exception {
        File dir = GameCatalog.getInstance().saveDir;
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // 1 + 4 + 4 = 9 bytes, so the buffer is exactly full and array() carries no trailing
            // zeros.
            out.write(ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).put((byte) 3).putInt(5).putInt(2).array());
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".ts"))) {
            // 1 + 1 + 4 + 4 = 10 bytes; the progress float is the last field, at offset 6, in
            // little-endian order.
            out.write(ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).put((byte) 1).put((byte) 0).putInt(0).putFloat(progress).array());
        }
    }

    /** The premium purchase as Play Billing reports it to the app's purchases listener. */
    private static void buyPremium() {
        String premium = RuntimeEnvironment.getApplication().getString(R.string.iap_product_id_premium);
        // The result code 0 and one purchase in the PURCHASED state for the premium product id are
        // passed straight to the listener, as a completed purchase.
        BillingManager.instance.purchaseListener.onPurchasesUpdated(new BillingResult(0, ""),
                List.of(new Purchase(List.of(premium), Purchase.PurchaseState.PURCHASED)));
    }

    @Test
    public void carouselShowsCardsWrapsAndRemembersCard() throws Exception {
        CardHeaderFragment header = openMenu();
        // no save and no premium: store, Facebook, suggested picture, twice; the suggested card shows
        assertEquals(List.of(3, 4, 1, 3, 4, 1), extras(header));
        assertEquals(2, header.headerCardsViewPager.getCurrentItem());
        CatalogEntry suggested = scenes().suggestedScene.getValue();
        // The suggestion must be an enabled level whose score is not above 0.
        assertTrue(suggested.enabled && !(suggested.scoreValue > 0));
        PictureCardPageFragment picture = (PictureCardPageFragment) cards(header).get(2);
        assertEquals(suggested, picture.image);
        // The thumbnail view inside the card holds the same entry as the card.
        assertEquals(suggested, ((ArtThumbItemRootView) picture.binding.pictureThumb.root.getChildAt(0)).item);
        // each card's button has its own colour, though they share one drawable resource
        assertEquals(color(R.color.header_card_image_action_button_color_1), buttonColor(picture));
        assertEquals(color(R.color.header_card_image_action_button_color_3), buttonColor(cards(header).get(3)));
        assertEquals(color(R.color.header_card_image_action_button_color_4), buttonColor(cards(header).get(1)));

        // swiping to either end lands on the same card in the other copy, which is remembered
        assertEquals(3, swipe(header, 0));
        assertEquals(3, PreferenceStore.getPreferences().getInt(INDEX, -1));
        assertEquals(2, swipe(header, 5));
        assertEquals(4, swipe(header, 1));
        assertEquals(4, PreferenceStore.getPreferences().getInt(INDEX, -1));
        // the My Work tab's header opens on that card
        CardHeaderFragment myWork = show(R.id.navigation_my_work);
        assertTrue(tab() instanceof MyWorkFragment);
        // The new header reads INDEX, here 4, instead of starting on the suggested card.
        assertEquals(4, myWork.headerCardsViewPager.getCurrentItem());
    }

    /**
     * The card list, first card and wrap for each state, as a menu opened then builds them: a
     * continue card while a save is unfinished, no store card for premium.
     */
    @Test
    public void cardListFollowsSavesAndPremium() throws Exception {
        // A save at 0.5 counts as unfinished, so the menu opens with a continue card.
        save("102", 0.5f);
        CardHeaderFragment header = openMenu();
        // Four cards twice; the pager starts on 3, the first copy's continue card, rather than the
        // suggested one.
        assertEquals(List.of(3, 4, 1, 2, 3, 4, 1, 2), extras(header));
        assertEquals(3, header.headerCardsViewPager.getCurrentItem());
        // With eight cards the jump is four places: 0 settles on 4 and 7 on 3.
        assertEquals(4, swipe(header, 0));
        assertEquals(3, swipe(header, 7));

        buyPremium();
        // Removing the stored position lets the new header choose its own first card instead of
        // the last swiped one.
        PreferenceStore.getPreferences().edit().remove(INDEX).commit();
        header = openMenu();
        // Premium drops the store card: three cards twice, starting on 2, the continue card.
        assertEquals(List.of(4, 1, 2, 4, 1, 2), extras(header));
        assertEquals(2, header.headerCardsViewPager.getCurrentItem());
        assertEquals(3, swipe(header, 0));
        assertEquals(2, swipe(header, 5));

        // Only the save file itself is deleted; the progress file is left in place.
        new File(GameCatalog.getInstance().saveDir, "102").delete();
        PreferenceStore.getPreferences().edit().remove(INDEX).commit();
        header = openMenu();
        assertEquals(List.of(4, 1, 4, 1), extras(header));
        // Two cards twice, starting on 1, the suggested card; 0 settles on 2 and 3 on 1.
        assertEquals(1, header.headerCardsViewPager.getCurrentItem());
        assertEquals(2, swipe(header, 0));
        assertEquals(1, swipe(header, 3));
    }

    @Test
    public void cardTapsOpenTheirScreens() throws Exception {
        CardHeaderFragment header = openMenu();
        List<ThumbFragment> cards = cards(header);
        // the suggested picture opens its level once its thumbnail is in, as a thumbnail does
        ArtThumbItemRootView thumb = (ArtThumbItemRootView) ((PictureCardPageFragment) cards.get(2)).binding.pictureThumb.root.getChildAt(0);
        // The card opens a level only once its thumbnail bitmap is in; clicking earlier would
        // start nothing and the next line would get null.
        TestHost.await(() -> thumb.pendingBitmap != null);
        cards.get(2).getView().findViewById(R.id.cardView).performClick();
        // Request code 1, the same one a Library thumbnail uses.
        ShadowActivity.IntentForResult game = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1, game.requestCode);
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
        assertEquals(scenes().suggestedScene.getValue().name, game.intent.getStringExtra("com.cynetro.ink.START_GAME_SCENE_ID"));

        // Position 3 is the second copy's store card.
        cards.get(3).getView().findViewById(R.id.cardView).performClick();
        assertEquals(StoreActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        cards.get(1).getView().findViewById(R.id.cardView).performClick();
        Intent browser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(menu.getString(R.string.facebook_url)), browser.getData());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        // with no browser on the phone the card says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        cards.get(1).getView().findViewById(R.id.cardView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message is the error text followed directly by the URL, with nothing between.
        assertEquals(menu.getString(R.string.could_not_open_browse_activity) + menu.getString(R.string.facebook_url),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The settings button sits on the header's own view, not on any card.
        header.getView().findViewById(R.id.settingsButton).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /** SceneViewModel's receivers: a closed game, a new catalog table and a closed store update the cards. */
    @Test
    public void cardsFollowTheApp() throws Exception {
        CardHeaderFragment header = openMenu();
        CatalogEntry suggested = scenes().suggestedScene.getValue();
        // a game left unfinished adds the continue card, shown at once
        String begun = suggested.name.equals("l1") ? "102" : "l1";
        // The save must exist before the broadcast, because the continue card is built from the
        // saves on disk.
        save(begun, 0.5f);
        InkAplication.getLocalBroadcastManager().sendBroadcast(new Intent("sceneClosed").putExtra("sceneID", begun).putExtra("progress", 0.5f));
        // Local broadcasts are delivered through the main looper, so the receivers run only on
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3, 4, 1, 2, 3, 4, 1, 2), extras(header));
        assertEquals(3, header.headerCardsViewPager.getCurrentItem());
        // Position 3 is the first copy's continue card, showing the level just begun.
        assertEquals(begun, ((PictureCardPageFragment) cards(header).get(3)).image.name);

        // once the suggested level is finished, closing it picks another
        save(suggested.name, 1f);
        GameCatalog.getInstance().finishedNames.add(suggested.name);
        suggested.scoreValue = 1f;
        InkAplication.getLocalBroadcastManager().sendBroadcast(new Intent("sceneClosed").putExtra("sceneID", suggested.name).putExtra("progress", 1f));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(suggested, scenes().suggestedScene.getValue());
        // Position 2, the first copy's suggested card, follows the new suggestion.
        assertEquals(scenes().suggestedScene.getValue(), ((PictureCardPageFragment) cards(header).get(2)).image);

        // the store closed after a purchase: the store cards go
        buyPremium();
        InkAplication.getLocalBroadcastManager().sendBroadcast(new Intent("storeClosed"));
        shadowOf(Looper.getMainLooper()).idle();
        // The store cards go while the continue card stays.
        assertEquals(List.of(4, 1, 2, 4, 1, 2), extras(header));

        // a new table with the save gone drops the continue card
        new File(GameCatalog.getInstance().saveDir, begun).delete();
        InkAplication.sendBroadcast("MainMenuTableUpdated");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(4, 1, 4, 1), extras(header));

        // the menu closed for good: its model hears no more
        SceneViewModel scenes = scenes();
        controller.pause().stop().destroy();
        save(begun, 0.5f);
        InkAplication.sendBroadcast("MainMenuTableUpdated");
        shadowOf(Looper.getMainLooper()).idle();
        // A save and a table update would start a scene for a listening model, so a null
        // startedScene shows the receivers are gone.
        assertNull(scenes.startedScene.getValue());
    }

    /** The wrap counts the cards the list holds, and one wrap runs however often the cards were built. */
    @Test
    public void wrapFollowsTheCardsShown() throws Exception {
        CardHeaderFragment header = openMenu();
        // Builds the cards a second time on the same header before the premium change.
        header.onConfigurationChanged(header.getResources().getConfiguration());
        buyPremium();
        InkAplication.getLocalBroadcastManager().sendBroadcast(new Intent("storeClosed"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(4, 1, 4, 1), extras(header));
        // With four cards the wrap is two places: 0 settles on 2.
        assertEquals(2, swipe(header, 0));
        // a level begun that the header has not heard of yet
        save("102", 0.5f);
        // The header still holds four cards, so 3 settles on 1 even though a new save is now on
        // disk.
        assertEquals(1, swipe(header, 3));
    }

    /** PickRandomScene runs on the main thread: with every free level started it gives up, keeping the card. */
    @Test
    public void suggestionStopsWhenEveryFreeLevelIsStarted() throws Exception {
        openMenu();
        SceneViewModel scenes = scenes();
        CatalogEntry shown = scenes.suggestedScene.getValue();
        List<CatalogEntry> free = new ArrayList<>();
        // The catalog's sections and levels come back untyped, hence the casts.
        for (Object section : GameCatalog.getInstance().sections) {
            for (Object level : ((PackSection) section).levels) {
                if (((CatalogEntry) level).enabled) free.add((CatalogEntry) level);
            }
        }
        // A score of 0.5 marks each free level as started.
        for (CatalogEntry level : free) level.scoreValue = 0.5f;
        // Run directly on the test thread, which is the main looper's thread.
        new PickRandomScene(scenes).invoke();
        // With no unstarted free level the pick leaves the current suggestion in place.
        assertEquals(shown, scenes.suggestedScene.getValue());
        // one free level left unstarted is found whichever section is drawn first
        CatalogEntry left = free.get(free.size() - 1);
        // A null score marks the level as not started.
        left.scoreValue = null;
        // Five draws, each of which must find the one candidate.
        for (int i = 0; i < 5; i++) {
            new PickRandomScene(scenes).invoke();
            assertEquals(left, scenes.suggestedScene.getValue());
        }
    }
}
