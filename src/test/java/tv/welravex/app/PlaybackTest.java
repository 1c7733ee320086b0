/*
 * Checks playback through the MediaPlayer stub and the local server: which paths the Player
 * requests, with which User-Agent, and how it reacts when a stream ends, fails, is switched, is
 * paused or is left.
 */
package tv.welravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PlaybackTest extends AppRun {
    @Test
    public void theFirstChannelPlaysIsPlayedAgainWhenItEndsAndAnErrorShowsNoSignal() throws Exception {
        Player player = open("Sports").get();
        View loading = player.findViewById(R.id.Loading_Status);
        await(() -> loading.getVisibility() == View.INVISIBLE);
        assertEquals("/201", requests.get(0));
        // The expected agent is the XOR of the text with the app's key, UTF-8 encoded, then Base64
        // without line breaks and with its = padding cut off.
        String agent = Base64.encodeToString(function.XorString("GreenTV app").getBytes("UTF-8"), Base64.NO_WRAP).replace("=", "");
        assertEquals(agent, userAgents.get(0));

        int played = requests.size();
        // Ending every stream makes the stub post EndReached, and the player answers by requesting
        // the same channel again.
        streamsEnd.countDown();
        await(() -> requests.size() > played);
        assertEquals("/201", requests.get(played));

        // Appending missing/ makes the server answer 404, which the stub turns into
        // EncounteredError.
        MainActivity.myJSON.put("StreamLink", MainActivity.myJSON.getString("StreamLink") + "missing/");
        Player failing = open("Sports").get();
        await(() -> failing.findViewById(R.id.no_signal).getVisibility() == View.VISIBLE);
        // On error the loading indicator goes to GONE, not INVISIBLE.
        assertEquals(View.GONE, failing.findViewById(R.id.Loading_Status).getVisibility());
    }

    @Test
    public void aTapPlaysTheTappedRowFilteredOrNotAndATapOnThePlayingRowHidesTheMenu() throws Exception {
        Player player = open("Sports").get();
        ListView channels = player.findViewById(R.id.listChannels);
        TextView search = player.findViewById(R.id.search);
        search.setText("Two"); // row 0 of the result is not the playing row 0
        // Row 0 of the filtered list is Sport Two, so the tap must play /202, not the first
        // channel.
        channels.performItemClick(null, 0, 0);
        await(() -> requests.contains("/202"));
        search.setText("");
        channels.performItemClick(null, 2, 2);
        await(() -> requests.contains("/203"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.menu).getVisibility());
        // A second tap on the row already playing hides the menu instead of requesting the stream
        // again.
        channels.performItemClick(null, 2, 2);
        assertEquals(View.GONE, player.findViewById(R.id.menu).getVisibility());
    }

    @Test
    public void theRemotePagesTheMenuOpensItAndSearchAndBackLeavesThePlayer() throws Exception {
        ActivityController<Player> controller = open("Movies");
        Player player = controller.get();
        ListView channels = player.findViewById(R.id.listChannels);
        View menu = player.findViewById(R.id.menu);
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        // DPAD_RIGHT moves the selection ten rows down and DPAD_LEFT ten back: from 0 to 10 and
        // back to 0 among the twelve movies.
        assertEquals(10, channels.getSelectedItemPosition());
        press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, channels.getSelectedItemPosition());
        // After a tap on the picture hides the menu, either key shows it again.
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER}) {
            player.findViewById(R.id.player).performClick();
            press(player, key);
            assertEquals(View.VISIBLE, menu.getVisibility());
        }
        // A digit key opens the search field.
        press(player, KeyEvent.KEYCODE_1);
        assertEquals(View.VISIBLE, player.findViewById(R.id.search).getVisibility());

        await(() -> player.findViewById(R.id.Loading_Status).getVisibility() == View.INVISIBLE);
        press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        assertStopped(player);
    }

    @Test
    public void pauseStopsAndResumePlaysTheCurrentChannelAgain() throws Exception {
        ActivityController<Player> controller = open("Sports");
        Player player = controller.get();
        ((ListView) player.findViewById(R.id.listChannels)).performItemClick(null, 1, 1);
        await(() -> requests.contains("/202") && player.findViewById(R.id.Loading_Status).getVisibility() == View.INVISIBLE);
        // Pause must stop the stream: assertStopped fails if ending the streams makes the player
        // ask again.
        controller.pause();
        assertStopped(player);

        int asked = requests.size();
        controller.resume();
        await(() -> requests.size() > asked);
        // Resume requests the channel chosen before the pause, /202, not the first one.
        assertEquals("/202", requests.get(asked));
    }

    // Once the streams end, a player still playing would show loading and ask for its stream again.
    private void assertStopped(Player player) throws InterruptedException {
        int asked = requests.size();
        streamsEnd.countDown();
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(asked, requests.size());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.Loading_Status).getVisibility());
    }

    private static void press(Player player, int key) {
        // Both halves of a key press are sent, since the Player may act on either.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }
}
