// Stand-in for LibVLC (org.videolan.android:libvlc-all), whose native code can't load on this JVM: it keeps the HTTP user agent for its MediaPlayer.
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {
    String httpUserAgent;

    public LibVLC(Context context) {}

    public void setUserAgent(String name, String http) { httpUserAgent = http; }
}
