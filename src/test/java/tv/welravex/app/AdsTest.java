/*
 * Checks the Player's banner, and its interstitial on back, against the ad stubs. It switches the
 * ad type and paid state by editing MainActivity.myJSON between Player launches.
 */
package tv.welravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppRun {
    /**
     * BannerClicked is static and no launch resets it, so it would keep banners off in later
     * tests. myJSON needs no reset because each startApp reloads settings.json.
     */
    @After
    public void forgetBannerClick() { function.BannerClicked = false; }

    /**
     * The ad settings of this app: the first object of the array under its package name.
     */
    private JSONObject ads() throws Exception { return MainActivity.myJSON.getJSONArray(MainActivity.FreePlayerPackageID).getJSONObject(0); }

    private LinearLayout banner(Player player) { return player.findViewById(R.id.player_banner); }

    @Test
    public void unpaidShowsTheFacebookBannerUntilItIsClicked() {
        LinearLayout container = banner(open("Sports").get());
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
        container.getChildAt(0).performClick();
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(function.BannerClicked);
        // Once the banner is clicked, a new Player builds no banner.
        assertEquals(0, banner(open("Sports").get()).getChildCount());
    }

    @Test
    public void googleBuildsItsBannerAndNullOrPaidBuildNone() throws Exception {
        ads().put("AdType", "google");
        assertTrue(banner(open("Sports").get()).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        ads().put("player_banner", "null");
        assertEquals(0, banner(open("Sports").get()).getChildCount());
        ads().put("player_banner", "unit");
        MainActivity.myJSON.put("paid", "1");
        assertEquals(0, banner(open("Sports").get()).getChildCount());
    }

    @Test
    public void backShowsTheLoadedInterstitialOfEitherAdTypeUnlessPaid() throws Exception {
        for (String type : new String[] {"facebook", "google", "paid"}) {
            if (type.equals("paid")) MainActivity.myJSON.put("paid", "1");
            else ads().put("AdType", type);
            ShadowLog.clear();
            open("Sports").get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Both stub interstitials log once under this tag when shown: one entry per back
            // press, none when paid.
            assertEquals(type, type.equals("paid") ? 0 : 1, ShadowLog.getLogsForTag("InterstitialAd").size());
        }
    }
}
