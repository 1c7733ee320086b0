/*
 * Plays the live channels of one category full screen with LibVLC, and lets the user pick, search
 * and favourite channels from a side list. onCreate loads the channel array: the stored favourites
 * when catID is "0", otherwise that category's array from list.txt. It binds the array to
 * CustomAdapter, builds the first stream URL from the StreamLink setting plus the first channel's
 * id, and starts it through PlayNow. MyJSONarray is the shared state: the search box swaps it for
 * a filtered copy of OriginalList, the adapter draws it, and list clicks index into it to choose
 * the next stream. For free accounts it also loads a banner, plus an interstitial that is shown on
 * the back key; the AdType setting picks the ad network.
 */
package tv.welravex.app;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

public class Player extends AppCompatActivity {
    /**
     * Full URL of the channel being played, built as StreamLink plus channel id; PlayNow, the
     * EndReached handler and onResume all replay it.
     */
    String StreamSource;
    String UserAgent;
    LibVLC mLibVlc;
    MediaPlayer mMediaPlayer = null;
    LinearLayout menu;TextView cat_title,no_signal,loading_p;
    FrameLayout playerForm;
    /**
     * Last_Channel_Status is "0" from each PlayNow call until the player reports Playing, which
     * sets it to "1"; Last_Channel_Viewd_ID holds the last clicked row position.
     */
    String Last_Channel_Status;Integer Last_Channel_Viewd_ID;
    ListView listChannels;
    CustomAdapter customAdapter;
    /**
     * MyJSONarray is what the list shows and what clicks index into; OriginalList keeps the
     * unfiltered array so each search starts from the full list.
     */
    JSONArray MyJSONarray,OriginalList;
    TextView Loading_Status;
    private AdView adView;
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Set only by a successful Google load callback, so the back-key handler's null check skips it
     * until an ad has arrived.
     */
    InterstitialAd GoogleInterstitialAd;
    final Handler handler = new Handler();
    VLCVideoLayout view_vlc_layout;
    ProgressBar LoadingProgressBar;ImageView search_btn;EditText search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        menu = findViewById(R.id.menu);cat_title = findViewById(R.id.cat_title);no_signal = findViewById(R.id.no_signal);loading_p = findViewById(R.id.loading_p);
        playerForm = findViewById(R.id.player);listChannels = findViewById(R.id.listChannels); Loading_Status = findViewById(R.id.Loading_Status);view_vlc_layout = findViewById(R.id.view_vlc_layout);LoadingProgressBar= findViewById(R.id.LoadingProgressBar);
        search_btn = findViewById(R.id.search_btn);search = findViewById(R.id.search);
        mLibVlc = new LibVLC(Player.this);mMediaPlayer = new MediaPlayer(mLibVlc);
        // The video renders into view_vlc_layout, and SURFACE_FILL stretches it to fill the whole
        // surface.
        mMediaPlayer.attachViews(view_vlc_layout,null,false,false);mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_FILL);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  | View.SYSTEM_UI_FLAG_FULLSCREEN); // Hide The Buttons
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Keep Screen Turnned On
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  // Hide Status Bar
        try {
            // The id "0" selects the favourites saved under the "green" key; any other id names an
            // array inside the JSON object stored in list.txt.
            if(getIntent().getStringExtra("catID").equals("0")){
                MyJSONarray = getAllFavoris("green");
                OriginalList= MyJSONarray;
            }else{
                MyJSONarray = new JSONObject(function.GetData(Player.this,"list.txt")).getJSONArray(getIntent().getStringExtra("catID"));
                OriginalList= MyJSONarray;
            }

        }catch (JSONException e){}

        // The no-extract flag keeps the keyboard from taking over the full screen in landscape.
        search.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);

        // The search icon swaps itself for the text field and focuses it so typing starts at once.
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setVisibility(View.VISIBLE);
                search_btn.setVisibility(View.GONE);
                search.requestFocus();
                showKeyboard();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The input is always OriginalList, so each keystroke filters from the full list
                // rather than from the previous result, and deleting characters widens the results
                // again.
                MyJSONarray = function.SearchJSON("name",search.getText().toString(),OriginalList);
                customAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Close Keyboard
        search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 picks the right-hand entry of getCompoundDrawables, which returns the
                // left, top, right and bottom drawables in that order.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release that lands within the right drawable's width of the field's right
                    // edge counts as a tap on that icon rather than on the text.
                    if (event.getRawX() >= (search.getRight() - search.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        search.clearFocus();
                        hideSoftKeyboard(Player.this);
                        // The icon works in two steps: with text present it clears the query,
                        // which triggers the text watcher to refilter, and once the field is empty
                        // a second tap collapses it back to the search button.
                        if(search.getText().length() == 0){
                            search.setVisibility(View.GONE);
                            search_btn.setVisibility(View.VISIBLE);
                        }else{
                            search.setText("");
                        }
                        // Returning true consumes the icon tap so the field does not also move the
                        // cursor.
                        return true;
                    }
                }
                return false;
            }
        });

        // Show Keyboard when search gets focus
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    showKeyboard();
            }
        });

        // When Click On Search
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search or Enter action only hides the keyboard and keeps the current filter;
                // the field collapses only when its query is empty.
                hideSoftKeyboard(Player.this);
                if(search.getText().length() == 0){
                    search.setVisibility(View.GONE);
                    search_btn.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        cat_title.setText(getIntent().getStringExtra("catName"));
        try {
            // A "paid" value of "0" marks a free account. Ad settings come from the first object
            // of the array keyed by MainActivity.FreePlayerPackageID, and the string "null" (what
            // getString returns for a JSON null) means no banner. Once function.BannerClicked is
            // set, later Player screens skip the banner.
            if (MainActivity.myJSON.getString("paid").equals("0")) {
                if (!MainActivity.myJSON.getJSONArray(MainActivity.FreePlayerPackageID).getJSONObject(0).getString("player_banner").equals("null")) {
                    if(!function.BannerClicked) {
                        // AdType "google" selects a Google Mobile Ads banner; any other value
                        // falls through to the Facebook banner.
                        if (MainActivity.myJSON.getJSONArray(MainActivity.FreePlayerPackageID).getJSONObject(0).getString("AdType").equals("google")) {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            com.google.android.gms.ads.AdView GADview = new com.google.android.gms.ads.AdView(this);
                            GADview.setAdSize(AdSize.BANNER);
                            GADview.setAdUnitId(MainActivity.myJSON.getJSONArray(MainActivity.FreePlayerPackageID).getJSONObject(0).getString("player_banner"));
                            LinearLayout adContainer = findViewById(R.id.player_banner);
                            adContainer.addView(GADview);
                            GADview.loadAd(adRequest);
                        } else {
                            adView = new AdView(Player.this, MainActivity.myJSON.getJSONArray(MainActivity.FreePlayerPackageID).getJSONObject(0).getString("player_banner"), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                            LinearLayout adContainer = findViewById(R.id.player_banner);
                            AdSettings.addTestDevice("TEST_DEVICE_HASH");
                            adContainer.addView(adView);
                            AdListener adListener = new AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {

                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    // A click hides the banner container and sets the shared flag,
                                    // so the banner is not built again in later onCreate calls.
                                    adContainer.setVisibility(View.GONE);
                                    function.BannerClicked = true;
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            };
                            adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
                        }
                    }
                }
            }
        }catch(Exception e){
            // Any failure while reading the ad settings, such as a missing key, shows the
            // exception message instead of stopping the screen.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        // init Ads
        try {
            // The interstitial is preloaded here so the back-key handler can show it at once;
            // these are the same three checks the back-key handler repeats.
            if (MainActivity.myJSON.getString("paid").equals("0")) {
                if (!MainActivity.myJSON.getJSONArray(MainActivity.FreePlayerPackageID).getJSONObject(0).getString("Interstitial").equals("null")) {
                    if (MainActivity.myJSON.getJSONArray(MainActivity.FreePlayerPackageID).getJSONObject(0).getString("AdType").equals("google")) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(this, MainActivity.myJSON.getJSONArray(MainActivity.FreePlayerPackageID).getJSONObject(0).getString("Interstitial"), adRequest,
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                        // Storing the loaded ad is what makes it available to
                                        // onKeyDown; if loading fails, the field stays null.
                                        GoogleInterstitialAd = interstitialAd;
                                    }

                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        super.onAdFailedToLoad(loadAdError);
                                    }
                                });
                    } else {
                        // The Facebook interstitial is created and loading starts immediately;
                        // onDestroy releases it.
                        interstitialAd = new com.facebook.ads.InterstitialAd(this, MainActivity.myJSON.getJSONArray(MainActivity.FreePlayerPackageID).getJSONObject(0).getString("Interstitial"));
                        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().build());
                    }
                }
            }
        }catch(Exception e){}

        // Create Adapter & get stream source & Start Play
        try {
            // The adapter is attached before the first channel is read, so the list still appears
            // when the array is empty and getJSONObject(0) throws.
            customAdapter = new CustomAdapter();
            listChannels.setAdapter(customAdapter);
            listChannels.requestFocus();
            // The stream URL is the StreamLink setting followed by the channel id, so a StreamLink
            // of "S/" and an id of 7 give "S/7"; index 0 means the first channel plays on entry.
            StreamSource = MainActivity.myJSON.getString("StreamLink")+MyJSONarray.getJSONObject(0).get("id").toString();
        }catch (JSONException e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Both values are reset before the first play; PlayNow sets the status to "0" again.
        Last_Channel_Status = "0";Last_Channel_Viewd_ID = 0;
        PlayNow(StreamSource);
        mMediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                switch (event.type) {
                    // While the stream opens, all three loading views are shown.
                    case MediaPlayer.Event.Opening:
                        // Waiting
                        Loading_Status.setVisibility(View.VISIBLE);
                        loading_p.setVisibility(View.VISIBLE);
                        LoadingProgressBar.setVisibility(View.VISIBLE);
                        break;
                    // Once the stream plays, the loading views are hidden, any earlier no-signal
                    // notice is cleared, and the channel is marked as started.
                    case MediaPlayer.Event.Playing:
                        // Started Playing
                        Loading_Status.setVisibility(View.INVISIBLE);
                        loading_p.setVisibility(View.INVISIBLE);
                        LoadingProgressBar.setVisibility(View.INVISIBLE);
                        Last_Channel_Status = "1";
                        no_signal.setVisibility(View.GONE);
                        break;
                    // When a stream reaches its end, the same StreamSource is played again, so a
                    // live feed that drops reconnects by itself with the loading views showing.
                    case MediaPlayer.Event.EndReached:
                        // Stream ended, start it again
                        Loading_Status.setText("Loading...");
                        Loading_Status.setVisibility(View.VISIBLE);
                        loading_p.setVisibility(View.VISIBLE);
                        LoadingProgressBar.setVisibility(View.VISIBLE);
                        no_signal.setVisibility(View.GONE);
                        PlayNow(StreamSource);
                        break;
                    // On an error, the no-signal notice replaces the loading views; nothing
                    // retries until the user picks a channel or the activity resumes.
                    case MediaPlayer.Event.EncounteredError:
                        //Player Encountered Error
                        no_signal.setVisibility(View.VISIBLE);
                        Loading_Status.setVisibility(View.GONE);
                        LoadingProgressBar.setVisibility(View.GONE);
                        loading_p.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Event Click
        listChannels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSoftKeyboard(Player.this);
                // position indexes the current, possibly filtered, MyJSONarray, so the tapped
                // channel's stream is compared with the one playing. Tapping the channel already
                // playing only closes the menu instead of restarting the stream.
                if((MainActivity.myJSON.optString("StreamLink") + MyJSONarray.optJSONObject(position).opt("id")).equals(StreamSource)) {
                    menu.setVisibility(View.GONE);
                }else{
                    // The position is stored before playing, and any no-signal notice from the
                    // previous channel is hidden, so it does not linger while the new stream
                    // opens.
                    Last_Channel_Viewd_ID = position;
                    no_signal.setVisibility(View.GONE);
                    try {
                        // The position indexes the current, possibly filtered, array, so with a
                        // search active, row 0 is the first match and not the category's first
                        // channel.
                        StreamSource = MainActivity.myJSON.getString("StreamLink") + MyJSONarray.getJSONObject(position).get("id").toString();
                        PlayNow(StreamSource);
                    } catch (JSONException e) { }
                }

            }
        });

        // Click On Player
        playerForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus moves to the list so remote D-pad keys reach it once the menu is shown.
                listChannels.requestFocus();
                if(menu.getVisibility() == View.VISIBLE)
                    menu.setVisibility(View.GONE);
                else
                    menu.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Resets the status, stops whatever is playing, sets the HTTP user agent on the shared LibVLC
     * instance, and only then plays the URL, so the new agent applies to this request.
     */
    public void PlayNow(String Stream){
        Last_Channel_Status = "0";
        try {
            mMediaPlayer.stop();
        }catch (Exception e){}
        try {
            // The XorString result is encoded as UTF-8 bytes and then as Base64 with "=" padding
            // removed; trim drops the newline that Base64.DEFAULT appends.
            UserAgent = Base64.encodeToString(function.XorString("GreenTV app").getBytes("UTF-8"), Base64.DEFAULT).replace("=","");
            mLibVlc.setUserAgent("http",UserAgent.trim());
        }catch (UnsupportedEncodingException e){}
        try {
            // Failures from parsing or playing are shown as a short toast rather than thrown.
            mMediaPlayer.play(Uri.parse(Stream));
        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed() {
        try {
            // Playback is stopped before the default back handling finishes the activity, and a
            // stop failure is ignored so back always proceeds.
            mMediaPlayer.stop();
        }catch (Exception e){}
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Detaching first means attachViews always starts from a detached player; because
            // onPause stopped playback, the current StreamSource is played again here.
            mMediaPlayer.detachViews();
            // Set up video output
            mMediaPlayer.attachViews(view_vlc_layout, null, false, false);
            mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_FILL);
            mMediaPlayer.play(Uri.parse(StreamSource));
        }catch(Exception e){}
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause pairs with onResume, which restarts the same stream.
        try{mMediaPlayer.stop();}catch (Exception e){}
    }

    // The Facebook banner and interstitial keep their views and listeners until destroyed.
    @Override
    protected void onDestroy() {
        if (adView != null) adView.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }
    void Update_loading_p(){
       handler.postDelayed(new Runnable(){
            @Override
            public void run(){
            }
        }, 10);
    }
    // Make Remote Control Work
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Right and left page the open menu by 10 rows; center and Enter open the menu; "1" opens
        // search; "3" is swallowed. Returning true keeps the default focus handling from also
        // acting on the key.
        switch (keyCode) {
            // With the menu open, right jumps ten rows down (selected row 5 becomes 15); the key
            // is consumed even when the menu is hidden.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(menu.getVisibility() == View.VISIBLE) {
                    listChannels.smoothScrollToPosition(listChannels.getSelectedItemPosition()+10);
                    listChannels.setSelection(listChannels.getSelectedItemPosition()+10);
                }
                return true;
            // Left jumps ten rows up, so selected row 25 becomes 15.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(menu.getVisibility() == View.VISIBLE) {
                    listChannels.smoothScrollToPosition(listChannels.getSelectedItemPosition()-10);
                    listChannels.setSelection(listChannels.getSelectedItemPosition()-10);
                }
                return true;
            // Center and Enter only open the menu and focus the list; with the menu already open
            // the key is consumed without further action.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if(menu.getVisibility() == View.GONE){
                    listChannels.requestFocus();
                    menu.setVisibility(View.VISIBLE);
                }
                return true;
            case KeyEvent.KEYCODE_ENTER:
                if(menu.getVisibility() == View.GONE){
                    listChannels.requestFocus();
                    menu.setVisibility(View.VISIBLE);
                }
                return true;
            // The "1" key opens search only while the menu is visible.
            case KeyEvent.KEYCODE_1:
                if(menu.getVisibility() == View.VISIBLE){
                    search_btn.setVisibility(View.GONE);
                    search.setVisibility(View.VISIBLE);
                    search.requestFocus();
                    showKeyboard();
                }
                return true;
            case KeyEvent.KEYCODE_3:
                return true;
            default:
                try {
                    // For free accounts, back shows whichever preloaded interstitial matches
                    // AdType, passing the same checks used when loading. The null checks cover
                    // loads that failed or have not finished. The key is then passed to the
                    // default handling so back still proceeds.
                    if (keyCode == KeyEvent.KEYCODE_BACK){
                        if (MainActivity.myJSON.getString("paid").equals("0")) {
                            if (!MainActivity.myJSON.getJSONArray(MainActivity.FreePlayerPackageID).getJSONObject(0).getString("Interstitial").equals("null")) {
                                if (MainActivity.myJSON.getJSONArray(MainActivity.FreePlayerPackageID).getJSONObject(0).getString("AdType").equals("google")) {
                                    if (GoogleInterstitialAd != null) {
                                        GoogleInterstitialAd.show(Player.this);
                                    }
                                } else {
                                    if (interstitialAd != null) {
                                        interstitialAd.show();
                                    }
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                }
                return super.onKeyDown(keyCode, event);
        }
    }


    // Open Keyboard When Click On Search Icon
    public void showKeyboard() {
        // The input method service is fetched through the application context on each call.
        InputMethodManager imm = (InputMethodManager) getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The search icon calls this right after the focus listener has, so it must only show the
        // keyboard: a toggle would hide it again.
        imm.showSoftInput(search, InputMethodManager.SHOW_FORCED);
    }
    // Close Keyboard
    public static void hideSoftKeyboard(AppCompatActivity activity) {
        try {
            // The keyboard is hidden through the focused view's window token; if nothing has
            // focus, getCurrentFocus returns null and the caught exception leaves the keyboard as
            // it is.
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }
    /**
     * Adds a channel to the favourites list named by type, skipping it when the id is empty or
     * already stored.
     */
    public void addFavoris(String id,String name,String sub,String logo,String type) {
        if(!existFavoris(id,type) && !id.equals("")) {
            try {
                // Favourites live in the "Favoris" preferences file as JSON array text under the
                // type key; a missing key reads as "[]".
                JSONArray Favoris = new JSONArray(getSharedPreferences("Favoris", MODE_PRIVATE).getString(type,"[]"));
                JSONObject obj = new JSONObject();
                obj.put("id",id); obj.put("name",name); obj.put("sub",sub); obj.put("logo",logo);
                Favoris.put(obj);
                // commit writes synchronously, so existFavoris sees the new entry as soon as this
                // returns.
                getSharedPreferences("Favoris", MODE_PRIVATE).edit().putString(type, Favoris.toString()).commit();
            } catch (Exception e) {}
        }
    }
    /**
     * Rebuilds the list, keeping only the entries whose id differs, so every entry with that id is
     * removed.
     */
    public void removeFavoris(String id,String type) {
        try {
            JSONArray Favoris = new JSONArray(getSharedPreferences("Favoris", MODE_PRIVATE).getString(type,"[]")); JSONArray NewFavoris = new JSONArray();
            // An entry that cannot be read is dropped by the inner catch rather than aborting the
            // whole rebuild.
            for(int i=0;i<Favoris.length();i++){try{if(!Favoris.getJSONObject(i).get("id").toString().equals(id)){NewFavoris.put(Favoris.getJSONObject(i));}}catch(Exception e){}}
            getSharedPreferences("Favoris", MODE_PRIVATE).edit().putString(type, NewFavoris.toString()).commit();
        } catch (Exception e) {}
    }
    /**
     * Tests for the raw text "id":"<id>" in the stored JSON, which works because addFavoris stores
     * ids as strings.
     */
    public boolean existFavoris(String id,String type) {
        String Favoris = getSharedPreferences("Favoris", MODE_PRIVATE).getString(type,"[]");
        // The closing quote makes the match exact, so id "12" does not match a stored "123".
        return (Favoris.contains("\"id\":\"" + id + "\""));
    }
    /**
     * Returns the stored list for the type, or an empty array when the text cannot be parsed.
     */
    public JSONArray getAllFavoris(String type) {
        try {
            return new JSONArray(getSharedPreferences("Favoris", MODE_PRIVATE).getString(type, "[]"));
        } catch (Exception e) {
        }
        return new JSONArray();
    }
    // View holder for custom_tv rows ( Channels )
    static class ViewHolder {TextView id,title,sub_title;ImageView logo,fav;}
    // Adapter for the Channels list
    class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return MyJSONarray.length();
        }
        @Override
        public Object getItem(int i) {
            // The click handler reads channels by position from MyJSONarray, so it does not use
            // the item or id returned here.
            return null;
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are inflated only when no recycled view is passed in; otherwise the holder is
            // taken from the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.custom_tv, null);
                holder = new ViewHolder();
                holder.fav = convertView.findViewById(R.id.fav);
                holder.logo = convertView.findViewById(R.id.flag);
                holder.id = convertView.findViewById(R.id.title);
                holder.title = convertView.findViewById(R.id.name);
                holder.sub_title = convertView.findViewById(R.id.sub_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                final JSONObject myChannel = MyJSONarray.getJSONObject(position);
                holder.title.setText(myChannel.getString("name"));
                holder.sub_title.setText(getIntent().getStringExtra("catName"));
                // Rows are numbered from 1 in the current list, so position 0 shows "1", and the
                // numbers follow the filtered order.
                holder.id.setText(String.valueOf(position+1));
                // The star is re-read from preferences on every bind, so recycled rows never keep
                // another channel's state.
                if(existFavoris(myChannel.getString("id"),"green")){
                    holder.fav.setImageResource(R.drawable.fav_y);
                }else{
                    holder.fav.setImageResource(R.drawable.fav_n);
                }
                // The listener is set again on each bind so a recycled row acts on the channel it
                // now shows.
                holder.fav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The star pulses for 200 ms and repeats once as tap feedback.
                            YoYo.with(Techniques.Pulse).duration(200).repeat(1).playOn(holder.fav);
                            if(!existFavoris(myChannel.getString("id"),"green")){
                                // The category name is saved as sub; a channel without a logo key
                                // throws here, and the catch below only prints the stack trace.
                                addFavoris(myChannel.getString("id"),myChannel.getString("name"),getIntent().getStringExtra("catName"),myChannel.getString("logo"),"green");
                                holder.fav.setImageResource(R.drawable.fav_y);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                View layout = getLayoutInflater().inflate(R.layout.custom_toast, null);
                                TextView text = layout.findViewById(R.id.name);
                                TextView sub_title = layout.findViewById(R.id.sub_title);
                                text.setText(myChannel.getString("name"));
                                sub_title.setText("Added to favorites!");
                                toast.setView(layout);
                                toast.show();
                                // Redrawing makes every visible row re-read its favourite state.
                                customAdapter.notifyDataSetChanged();
                            }else{
                                removeFavoris(myChannel.getString("id"),"green");
                                holder.fav.setImageResource(R.drawable.fav_n);
                                Toast toast = new Toast(getApplicationContext());
                                toast.setGravity(Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                View layout = getLayoutInflater().inflate(R.layout.custom_toast, null);
                                TextView text = layout.findViewById(R.id.name);
                                TextView sub_title = layout.findViewById(R.id.sub_title);
                                text.setText(myChannel.getString("name"));
                                sub_title.setText("Removed from favorites!");
                                toast.setView(layout);
                                toast.show();
                                customAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // An empty logo loads the bundled drawable; otherwise the URL is loaded, with that
                // drawable shown until it arrives.
                if(myChannel.getString("logo").length() != 0)
                    Picasso.get().load(myChannel.getString("logo")).placeholder(R.drawable.logo_c1).into(holder.logo);
                else
                    Picasso.get().load(R.drawable.logo_c1).placeholder(R.drawable.logo_c1).into(holder.logo);
            }catch(Exception e){
                // Any failure while binding a row, such as a missing name, appears as a long
                // toast, and the row is still returned.
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return convertView;
        }
    }
}
