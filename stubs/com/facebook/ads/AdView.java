// Stand-in for Facebook Audience Network's banner: a solid strip of the banner's height in place of an ad.
// loadAd tells the listener onAdLoaded; a tap on the strip tells it onAdClicked until destroy.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setContentDescription(placementId);
        setBackgroundColor(Color.rgb(24, 119, 242));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(size.height * getResources().getDisplayMetrics().density)));
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() { return new AdViewLoadConfigBuilder(); }

    public void loadAd(final AdViewLoadConfig config) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { config.listener.onAdClicked(AdView.this); }
        });
        config.listener.onAdLoaded(this);
    }

    public void destroy() { setOnClickListener(null); }

    public class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() { return new AdViewLoadConfig(listener); }
    }

    public static class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) { this.listener = listener; }
    }
}
