/*
 * Shows a full-screen, immersive store screen that offers one premium product. onCreate inflates
 * the layout and checks that each required view exists. It then builds the buy button text from
 * the price the shared BillingManager has loaded for the product id read from resources, or uses
 * "N/A" when no price is found. The close and buy buttons hand off to listeners. System Back and
 * CancelListener both go through closeStore, which sends a local "storeClosed" broadcast, sets the
 * result and finishes with an exit animation.
 */
package com.cynetro.ink.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import app.cardpage.SystemUiListener;
import app.core.ActivityStarter;

import billing.BillingManager;

import com.android.billingclient.api.ProductDetails;
import com.cynetro.ink.InkAplication;
import com.cynetro.ink.util.NoTouchConstraintLayout;
import com.cynetro.repaint.R;

import common.DismissCallback;

import databinding.StoreBinding;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import listeners.ClickListenerWrapper;

import loading.LoadingViewBinding;

import views.ViewBinder;

public final class StoreActivity extends ActivityStarter {

    /**
     * Set in onCreate only after every required view has been found, and null before that.
     */
    public StoreBinding binding;
    public boolean purchasePending = false;
    /**
     * Read lazily because the activity's resources are not available while it is being
     * constructed. The first getValue, in onCreate, resolves the id.
     */
    public final Lazy<String> premiumProductId;

    public StoreActivity(){
        premiumProductId = LazyKt.lazy(new Function0<String>() {
            @Override
            public String invoke() {
                return getResources().getString(R.string.iap_product_id_premium);
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which runs later inside the
        // binding block.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener( new SystemUiListener(decorView));

        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_store, null, false);

        // Binds the inflated layout; the id of the first missing required view is reported
        int missingId;
        // Each lookup first stores its id in missingId, so a break jumps to the throw after the
        // block with the first absent view. Views that are checked but not kept, such as
        // benefitsTextView and premiumArtThumb, must still exist.
        bind:
        {
            missingId = R.id.benefitsTextView;
            if (ViewBinder.findChildViewById(R.id.benefitsTextView, view) == null) break bind;
            missingId = R.id.buyButton;
            AppCompatButton buyButton = (AppCompatButton) ViewBinder.findChildViewById(R.id.buyButton, view);
            if (buyButton == null) break bind;
            missingId = R.id.buyButtonsContainer;
            if (ViewBinder.findChildViewById(R.id.buyButtonsContainer, view) == null) break bind;
            missingId = R.id.closeButton;
            ImageButton closeButton = (ImageButton) ViewBinder.findChildViewById(R.id.closeButton, view);
            if (closeButton == null) break bind;
            ConstraintLayout rootLayout = (ConstraintLayout) view;
            missingId = R.id.oneTimePurchaseLabel;
            if (ViewBinder.findChildViewById(R.id.oneTimePurchaseLabel, view) == null) break bind;
            missingId = R.id.premiumArtThumb;
            if (ViewBinder.findChildViewById(R.id.premiumArtThumb, view) == null) break bind;
            missingId = R.id.workInProgressView;
            View workInProgressView = ViewBinder.findChildViewById(R.id.workInProgressView, view);
            if (workInProgressView == null) break bind;

            // The progress bar is looked up inside the loading view rather than the root. If it is
            // missing, the throw happens at once and names its id.
            ProgressBar progressBar = (ProgressBar) ViewBinder.findChildViewById(R.id.libraryLoadingProgressBar, workInProgressView);
            if (progressBar == null) {
                throw new NullPointerException("Missing required view with ID: "
                        .concat(workInProgressView.getResources().getResourceName(R.id.libraryLoadingProgressBar)));
            }
            NoTouchConstraintLayout loadingLayout = (NoTouchConstraintLayout) workInProgressView;
            binding = new StoreBinding(rootLayout, buyButton, closeButton,
                    new LoadingViewBinding(loadingLayout, progressBar, loadingLayout));
            setContentView(rootLayout);

            // The loading overlay starts hidden.
            binding.workInProgressView.workInProgressView.setVisibility(View.GONE);

            // Stays "N/A" in these cases: the products have not loaded, no product or more than
            // one has the premium id, or the single match has no one-time offer or formatted
            // price.
            String fullPriceText = "N/A";
            BillingManager billingManager = InkAplication.billingManager;
            String fullPriceProductId = premiumProductId.getValue();
            if (billingManager.productsLoaded) {
                ArrayList<ProductDetails> matchingProducts = new ArrayList<>();
                for (Object product : billingManager.productDetailsList) {
                    if (Objects.equals(((ProductDetails) product).getProductId(), fullPriceProductId)) {
                        matchingProducts.add((ProductDetails) product);
                    }
                }
                // The price is shown only when exactly one product matches
                if (matchingProducts.size() == 1) {
                    final ProductDetails.OneTimePurchaseOfferDetails fullPriceProduct = matchingProducts.get(0).getOneTimePurchaseOfferDetails();
                    String formattedPrice = fullPriceProduct != null ? fullPriceProduct.getFormattedPrice() : null;
                    if (formattedPrice != null) fullPriceText = formattedPrice;
                }
            }

            String priceLabel = "Buy Premium";
            // trimIndent drops the blank first and last lines and the shared indent, leaving the
            // label, a newline and the price. With "N/A" the result is "Buy Premium\nN/A", which
            // is 15 characters.
            String buyText = StringsKt.trimIndent(
                    "\n                  " + priceLabel + "\n                  " + fullPriceText + "\n                  "
            );

            SpannableString spannable = new SpannableString(buyText);
            // The offsets assume the 11-character "Buy Premium" label. Index 11 is the newline,
            // and 12 plus the price length is the end of the text, so with "N/A" the span covers
            // 11 to 15. Changing the label means changing these offsets too.
            spannable.setSpan(
                    new RelativeSizeSpan(0.8f),
                    11,
                    12 + fullPriceText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            Typeface primaryFont = ResourcesCompat.getFont(this, R.font.primary_font_regular);
            // Throws here if the font resource fails to load, instead of passing null to
            // TypefaceSpan.
            Intrinsics.checkNotNull(primaryFont);
            // INCLUSIVE_EXCLUSIVE lets this span grow over text inserted at its start, unlike the
            // EXCLUSIVE_EXCLUSIVE size span above.
            spannable.setSpan(
                    new TypefaceSpan(primaryFont),
                    11,
                    12 + fullPriceText.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );

            binding.buyButton.setText(spannable);

            binding.closeButton.setOnClickListener(new ClickListenerWrapper(this, 1));
            binding.buyButton.setOnClickListener(new com.facebook.login.f(this, 4));
            return;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onBackPressed() {
        // System Back closes the store as its close button does.
        closeStore(RESULT_OK);
    }

    /**
     * The local broadcast goes out before finish so receivers learn of the close whatever result
     * code is passed. The result carries an empty Intent. overridePendingTransition is called
     * after finish so it applies to this closing transition.
     */
    public final void closeStore(int resultCode){
        Intent closeIntent = new Intent("storeClosed");
        InkAplication.getLocalBroadcastManager().sendBroadcast(closeIntent);
        setResult(resultCode, new Intent());
        finish();
        overridePendingTransition(R.anim.null_animation, R.anim.slide_out_bottom);
    }

    /**
     * Non-static, so it holds this activity. When dismissed it closes the store with the same
     * RESULT_OK that Back uses.
     */
    public final class CancelListener implements DismissCallback {
        @Override
        public final void onDismiss() {
            closeStore(RESULT_OK);
        }
    }
}
