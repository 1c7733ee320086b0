// Stand-in for Google Mobile Ads' banner: a solid strip of the banner's height once loaded, in place of an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize size) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(size.height * getResources().getDisplayMetrics().density)));
    }

    public void setAdUnitId(String unitId) { setContentDescription(unitId); }

    public void loadAd(AdRequest request) { setBackgroundColor(Color.rgb(66, 133, 244)); }
}
