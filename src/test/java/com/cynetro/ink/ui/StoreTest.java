/*
 * Checks the store screen for an unpaid user: its full-screen layout and text, the buy button's
 * price once products have loaded, a buy tap that leaves nothing bought and the screen usable, and
 * the two ways of closing it. open() builds the activity through its whole start-up and drains the
 * main looper, so views are read after posted work has run. Closing must send "storeClosed" once
 * per close; the last test counts these in the closed field and also checks a separately
 * registered SceneViewModel.
 */
package com.cynetro.ink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.cardpage.SceneViewModel;

import billing.BillingManager;

import com.android.billingclient.api.ProductDetails;
import com.cynetro.ink.InkAplication;
import com.cynetro.ink.TestHost;
import com.cynetro.repaint.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 9: the store screen, unpaid. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * Counts "storeClosed" broadcasts; the receiver increments it on the main looper.
     */
    private int closed;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        TestHost.startProviders();
    }

    /** The store as the header's store card and the game's buttons start it. */
    private static StoreActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return store;
    }

    @Test
    public void openShowsBenefitsAndUnloadedPrice() {
        StoreActivity store = open();
        // FLAG_FULLSCREEN is tested as a bit, since other window flags may be set as well.
        assertTrue((store.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(store.getString(R.string.store_benefits), ((TextView) store.findViewById(R.id.benefitsTextView)).getText().toString());
        assertEquals(View.VISIBLE, store.findViewById(R.id.premiumArtThumb).getVisibility());
        assertEquals("Buy Premium\nN/A", store.binding.buyButton.getText().toString());
        Spanned text = (Spanned) store.binding.buyButton.getText();
        // "Buy Premium\n" is 12 characters, so "N/A" spans 12 to 15; the range 11 to 15 overlaps
        // it, and the span found there must carry a typeface.
        assertTrue(text.getSpans(11, 15, TypefaceSpan.class)[0].getTypeface() != null);
    }

    @Test
    public void priceShownOnlyOnceProductsLoaded() {
        // this test's own manager: the app's singleton outlives the test
        BillingManager billing = new BillingManager(RuntimeEnvironment.getApplication(), List.of("premium"), null);
        InkAplication.billingManager = billing;
        billing.productDetailsList.add(new ProductDetails("premium", "$4.99"));
        // Details are present but productsLoaded is false, so the button still reads N/A.
        assertEquals("Buy Premium\nN/A", open().binding.buyButton.getText().toString());
        billing.productsLoaded = true;
        // Each open() builds a new store, which reads the flag again and shows the price.
        assertEquals("Buy Premium\n$4.99", open().binding.buyButton.getText().toString());
    }

    @Test
    public void buyLeavesUserUnpaidAndStoreUsable() {
        StoreActivity store = open();
        store.binding.buyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a connected billing service the tap ends with no premium and no pending
        // purchase.
        assertFalse(BillingManager.isPremium());
        assertFalse(store.purchasePending);
        assertEquals(View.GONE, store.findViewById(R.id.workInProgressView).getVisibility());
        // The progress view is hidden again and the store stays open, so the user can tap once
        // more.
        assertFalse(store.isFinishing());
    }

    @Test
    public void closeAndBackCloseStoreAndHeaderKeepsStoreCard() {
        // Registered before any store opens, so it counts every close.
        InkAplication.getLocalBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                closed++;
            }
        }, new IntentFilter("storeClosed"));
        SceneViewModel header = new SceneViewModel();
        // A fresh model with its receivers registered, independent of any menu.
        header.registerReceivers();

        StoreActivity store = open();
        store.binding.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        // Closing slides the screen out through the bottom.
        assertEquals(R.anim.slide_out_bottom, shadowOf(store).getPendingTransitionExitAnimationResourceId());
        assertEquals(1, closed);
        // The model has received the broadcast and set storeAvailable to false.
        assertEquals(Boolean.FALSE, header.storeAvailable.getValue());

        StoreActivity back = open();
        // Back takes the same path as the close button: the store finishes and sends one more
        // broadcast, making two.
        back.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(back.isFinishing());
        assertEquals(2, closed);
    }
}
