package tv.welravex.app;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class function {
    // Set by a click on a banner: no later Player screen builds one.
    public static boolean BannerClicked = false;
    private static final String KEY = "welravex";

    // The text of an asset file, or "" when it can't be read.
    public static String GetData(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    // The objects of list whose value under key contains text, ignoring case; an empty text keeps them all.
    public static JSONArray SearchJSON(String key, String text, JSONArray list) {
        JSONArray found = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && item.optString(key).toLowerCase().contains(text.toLowerCase())) found.put(item);
        }
        return found;
    }

    // Each character XORed with KEY's, in turn: the user agent that the stream server expects, once Base64-encoded.
    public static String XorString(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) out.append((char) (text.charAt(i) ^ KEY.charAt(i % KEY.length())));
        return out.toString();
    }
}
