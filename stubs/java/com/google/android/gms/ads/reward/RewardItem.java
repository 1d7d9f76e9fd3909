// Stand-in for Google Play services' (AdMob) RewardItem: only named in onRewarded, which this
// stand-in never calls (no video plays, so nothing is earned).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
