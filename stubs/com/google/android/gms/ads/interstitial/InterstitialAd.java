// Stand-in for the Google Mobile Ads InterstitialAd: loading never yields an ad.
package com.google.android.gms.ads.interstitial;

import android.content.Context;
import com.google.android.gms.ads.AdRequest;

public abstract class InterstitialAd {
    /**
     * Never calls back, unlike the real load.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
    }
}
