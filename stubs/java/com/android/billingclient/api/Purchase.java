// Stand-in for Play Billing's Purchase: no store sends one here; only a test makes one.
package com.android.billingclient.api;

public final class Purchase {
}
