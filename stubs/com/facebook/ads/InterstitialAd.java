// Stand-in for Facebook Audience Network's interstitial: it loads at once; show displays nothing and logs that it was shown.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;

    public InterstitialAd(Context context, String placementId) { this.placementId = placementId; }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() { return new InterstitialAdLoadConfigBuilder(); }

    public void loadAd(InterstitialLoadAdConfig config) {}

    public boolean show() {
        Log.i("InterstitialAd", "Facebook interstitial shown: " + placementId);
        return true;
    }

    public void destroy() {} // it holds no ad to release

    public class InterstitialAdLoadConfigBuilder {
        public InterstitialLoadAdConfig build() { return new InterstitialLoadAdConfig(); }
    }

    public static class InterstitialLoadAdConfig {}
}
