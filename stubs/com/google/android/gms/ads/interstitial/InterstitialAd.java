// Stand-in for Google Mobile Ads' interstitial: load hands a loaded ad to the callback on the main thread;
// show displays nothing and logs that it was shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    private final String unitId;

    private InterstitialAd(String unitId) { this.unitId = unitId; }

    public static void load(Context context, final String unitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() { callback.onAdLoaded(new InterstitialAd(unitId)); }
        });
    }

    public void show(Activity activity) { Log.i("InterstitialAd", "Google interstitial shown: " + unitId); }
}
