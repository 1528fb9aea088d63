/*
 * Handles several click kinds, plus the purchase result, in one class chosen by kind. Kind 4
 * starts a purchase and passes a new instance of kind 6 as the billing callback. That instance's
 * invoke hides the overlay again and closes the store only on success. The owner must have the
 * type that its kind expects, or a cast fails.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.z0;

import billing.PurchaseStatus;

import com.cynetro.ink.GDRPActivity;
import com.cynetro.ink.InkAplication;
import com.cynetro.ink.ui.SettingsActivity;
import com.cynetro.ink.ui.StoreActivity;
import com.cynetro.ink.ui.settings.SettingsFragment;
import com.cynetro.repaint.R;

import functions.ResultCallback;

import prefs.PreferenceStore;

/**
 * The app's click listeners (its own code despite the package), by kind: 2 accept the GDPR terms,
 * 3 close settings, 4 buy premium, 5 feedback e-mail; kind 6 is the store's purchase outcome.
 */
public final class f implements View.OnClickListener, ResultCallback {
    /**
     * Its type depends on kind: GDRPActivity, SettingsActivity, StoreActivity or SettingsFragment.
     */
    public final Object owner;
    public final int kind;

    public f(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2: {
                // Acceptance is stored here only; then the main menu opens as on a later launch.
                GDRPActivity activity = (GDRPActivity) owner;
                PreferenceStore.putBoolean("GDPR Terms and Policies Accepted", true);
                // The flag is written before z0 runs, so the next screen already sees the terms as
                // accepted.
                new z0(activity, 8).run();
                return;
            }
            case 3:
                ((SettingsActivity) owner).finish();
                return;
            case 4: {
                // The loading overlay covers the store while the purchase is in flight.
                StoreActivity activity = (StoreActivity) owner;
                // purchasePending stays true until the kind-6 callback runs.
                activity.purchasePending = true;
                activity.binding.workInProgressView.workInProgressView.setVisibility(View.VISIBLE);
                // The product id is read from the LiveData at click time and may be null if it is
                // not loaded yet.
                InkAplication.billingManager.purchase(activity, activity.premiumProductId.getValue(), new f(activity, 6));
                return;
            }
            // Any kind other than 2, 3 or 4 ends up here.
            default: {
                // Kind 5: an e-mail to the app's feedback address; the chooser copes with no mail app.
                SettingsFragment fragment = (SettingsFragment) owner;
                // The mailto URI has no address; the recipient goes in EXTRA_EMAIL, and the app
                // name is the subject.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{fragment.getString(R.string.feedback_email)});
                intent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.app_name));
                // A null chooser title uses the system default.
                fragment.startActivity(Intent.createChooser(intent, null));
            }
        }
    }

    @Override
    public final void invoke(Object status) {
        // Kind 6: a purchase that went through closes the store; any other outcome keeps it open.
        StoreActivity activity = (StoreActivity) owner;
        // Every outcome clears the pending flag and hides the overlay, so the store is usable
        // again after a failure or a cancel.
        activity.purchasePending = false;
        activity.binding.workInProgressView.workInProgressView.setVisibility(View.GONE);
        // Compared by reference, so only that exact status constant closes the store with
        // RESULT_OK.
        if (status == PurchaseStatus.PRODUCT_PURCHASED_OK) {
            activity.closeStore(Activity.RESULT_OK);
        }
    }
}
