/*
 * Drives the launcher and the Player through the UI as a user would. It checks the rows built from
 * list.txt, favorites set by the star, the menu toggle and the search field. It relies on the
 * asset data: three categories, with three channels in Sports and twelve in Movies.
 */
package tv.welravex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AppTest extends AppRun {
    @Test
    public void startListsFavoritesAndCategoriesAndATapOpensThePlayer() {
        ListView list = categories();
        // Favorites plus the three keys of list.txt, in the file's order.
        assertEquals(4, list.getCount());
        assertEquals("Favorites", list.getItemAtPosition(0));
        assertEquals("News", list.getItemAtPosition(1));
        assertEquals("Movies", list.getItemAtPosition(3));
        // Position 2 is Sports, after Favorites and News.
        list.performItemClick(null, 2, 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Player.class.getName(), intent.getComponent().getClassName());
        assertEquals("Sports", intent.getStringExtra("catID"));
        assertEquals("Sports", intent.getStringExtra("catName"));
        list.performItemClick(null, 0, 0);
        assertEquals("0", shadowOf(main).getNextStartedActivity().getStringExtra("catID"));
    }

    @Test
    public void aCategoryListsItsChannelsAndPlaysTheFirst() {
        Player player = open("Sports").get();
        assertEquals("Sports", ((TextView) player.findViewById(R.id.cat_title)).getText().toString());
        ListView channels = player.findViewById(R.id.listChannels);
        assertEquals(3, channels.getCount());
        // getView(1) builds the second channel's row outside the list, which is enough to read its
        // fields.
        View row = channels.getAdapter().getView(1, null, channels);
        assertEquals("2", text(row, R.id.title));
        assertEquals("Sport Two", text(row, R.id.name));
        assertEquals("Sports", text(row, R.id.sub_title));
        // fav_n is the drawable of a channel not in favorites, as the star test shows.
        assertEquals(R.drawable.fav_n, shadowOf(((ImageView) row.findViewById(R.id.fav)).getDrawable()).getCreatedFromResId());
        assertNotNull(((ImageView) row.findViewById(R.id.flag)).getDrawable());
        // The first channel plays at once: its stream is StreamLink with 201 appended.
        assertEquals(MainActivity.myJSON.optString("StreamLink") + "201", player.StreamSource);
    }

    @Test
    public void favoritesListTheStarredChannelsAndAnEmptyListOnlyShowsAMessage() {
        Player empty = open("Favorites").get();
        assertEquals(0, ((ListView) empty.findViewById(R.id.listChannels)).getCount());
        // An empty favorites list still opens, with a toast as its only message.
        assertTrue(ShadowToast.shownToastCount() > 0);

        Player sports = open("Sports").get();
        ListView channels = sports.findViewById(R.id.listChannels);
        // Row 2 of Sports is starred; Favorites then lists it with Favorites as its sub-title in
        // place of the category.
        channels.getAdapter().getView(2, null, channels).findViewById(R.id.fav).performClick();
        ListView favorites = open("Favorites").get().findViewById(R.id.listChannels);
        assertEquals(1, favorites.getCount());
        View row = favorites.getAdapter().getView(0, null, favorites);
        assertEquals("Football Live", text(row, R.id.name));
        assertEquals("Favorites", text(row, R.id.sub_title));
    }

    @Test
    public void aTapOnThePictureTogglesTheMenu() {
        Player player = open("Sports").get();
        View menu = player.findViewById(R.id.menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Each tap on the picture flips the menu between VISIBLE and GONE.
        player.findViewById(R.id.player).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        player.findViewById(R.id.player).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void searchFiltersTheFullListAndItsIconClearsThenCloses() {
        Player player = open("Movies").get();
        ListView channels = player.findViewById(R.id.listChannels);
        TextView search = player.findViewById(R.id.search);
        View searchButton = player.findViewById(R.id.search_btn);
        InputMethodManager keyboard = player.getSystemService(InputMethodManager.class);
        searchButton.performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, searchButton.getVisibility());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        search.setText("MOVIE 1");
        // Matching ignores case and takes substrings: MOVIE 1 keeps Movie 1, Movie 10, Movie 11
        // and Movie 12, which is 4 of the 12 rows.
        assertEquals(4, channels.getCount());
        search.setText("movie 12");
        assertEquals(1, channels.getCount());
        assertEquals("Movie 12", text(channels.getAdapter().getView(0, null, channels), R.id.name));
        shadowOf(player).setCurrentFocus(search); // a device tracks the window's focus; Robolectric leaves it to the host
        // The search action hides the keyboard but leaves the field and its filter in place.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertEquals(View.VISIBLE, search.getVisibility());

        // The first tap on the right-hand icon clears the text, which restores all 12 rows. A
        // second tap, on the now empty field, closes it and brings back the search button.
        tapRightIcon(search);
        assertEquals("", search.getText().toString());
        assertEquals(12, channels.getCount());
        assertEquals(View.VISIBLE, search.getVisibility());
        tapRightIcon(search);
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.VISIBLE, searchButton.getVisibility());
    }

    @Test
    public void theStarAddsAndRemovesAFavoriteWithAToast() {
        Player player = open("Sports").get();
        ListView channels = player.findViewById(R.id.listChannels);
        ImageView star = channels.getAdapter().getView(0, null, channels).findViewById(R.id.fav);
        star.performClick();
        // Starring adds the channel at once, checked through Player's own lookup.
        assertTrue(player.existFavoris("201", "green"));
        assertEquals(R.drawable.fav_y, shadowOf(star.getDrawable()).getCreatedFromResId());
        // The toast uses a custom view holding the channel name and the message.
        assertEquals("Sport One", text(ShadowToast.getLatestToast().getView(), R.id.name));
        assertEquals("Added to favorites!", text(ShadowToast.getLatestToast().getView(), R.id.sub_title));
        star.performClick();
        assertFalse(player.existFavoris("201", "green"));
        assertEquals(R.drawable.fav_n, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals("Removed from favorites!", text(ShadowToast.getLatestToast().getView(), R.id.sub_title));
    }

    private static String text(View parent, int id) { return ((TextView) parent.findViewById(id)).getText().toString(); }

    private static void tapRightIcon(TextView field) {
        // A lone ACTION_UP at x = getRight() - 1, y = 1, which the field takes as a tap on its
        // right-hand icon.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getRight() - 1, 1, 0);
        field.dispatchTouchEvent(up);
    }
}
