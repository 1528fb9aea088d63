// Stand-in for Play Core's ReviewInfo: what a successful review request returns. c() is the
// pending intent of the review dialog, d() tells that no dialog is to be shown.
package com.google.android.play.core.review;

import android.app.PendingIntent;

public final class ReviewInfo {
    public final PendingIntent pendingIntent;
    public final boolean noOp;

    public ReviewInfo(PendingIntent pendingIntent, boolean noOp) {
        this.pendingIntent = pendingIntent;
        this.noOp = noOp;
    }

    public PendingIntent c() {
        return pendingIntent;
    }

    public boolean d() {
        return noOp;
    }
}
