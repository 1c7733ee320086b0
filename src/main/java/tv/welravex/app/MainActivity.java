/*
 * Builds the launcher list in code. settings.json is parsed into the static myJSON, which the
 * tests also read. A Favorites row is followed by each top-level key of list.txt, and both files
 * are read through function.GetData. A tap starts Player with catID and catName extras.
 */
package tv.welravex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

// Launcher: loads the settings, then lists Favorites and the categories of list.txt; a tap opens the Player.
public class MainActivity extends AppCompatActivity {
    public static JSONObject myJSON;
    public static String FreePlayerPackageID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AdsTest reads the ad settings as the array stored under this key in myJSON.
        FreePlayerPackageID = getPackageName();
        final ArrayList<String> categories = new ArrayList<>();
        categories.add(getString(R.string.favorites));
        try {
            // An unreadable asset gives "", which JSONObject rejects. The JSONException then
            // leaves the list with Favorites alone, and it leaves myJSON unchanged if
            // settings.json was the file that failed.
            myJSON = new JSONObject(function.GetData(MainActivity.this, "settings.json"));
            Iterator<String> keys = new JSONObject(function.GetData(MainActivity.this, "list.txt")).keys();
            while (keys.hasNext()) categories.add(keys.next());
        } catch (JSONException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categories));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Favorites is catID "0"; a category's key is both its catID and its catName.
                startActivity(new Intent(MainActivity.this, Player.class)
                        .putExtra("catID", position == 0 ? "0" : categories.get(position))
                        .putExtra("catName", categories.get(position)));
            }
        });
        setContentView(list);
    }
}
