// Stand-in for Google Mobile Ads' RewardItem: nothing reads its amount or type.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
}
