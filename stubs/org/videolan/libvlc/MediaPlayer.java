// Stand-in for LibVLC's MediaPlayer: it decodes nothing, but reads the stream over HTTP on a thread of its own
// and posts LibVLC's events for it to the main thread.
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.util.DisplayManager;
import org.videolan.libvlc.util.VLCVideoLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MediaPlayer {
    public enum ScaleType { SURFACE_FILL }

    public static class Event {
        public static final int Opening = 258, Playing = 260, EndReached = 265, EncounteredError = 266;
        public final int type;

        Event(int type) { this.type = type; }
    }

    public interface EventListener { void onEvent(Event event); }

    private final LibVLC libVLC;
    private final Handler main = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private volatile Thread reader;

    public MediaPlayer(LibVLC libVLC) { this.libVLC = libVLC; }

    /**
     * Empty: no picture reaches the layout, while LibVLC attaches its video output here.
     */
    public void attachViews(VLCVideoLayout surfaceFrame, DisplayManager dm, boolean subtitles, boolean textureView) {}

    public void detachViews() {}

    public void setVideoScale(ScaleType type) {}

    public void setEventListener(EventListener listener) { this.listener = listener; }

    /**
     * Decodes nothing. Playing follows the first bytes read over HTTP, and EndReached follows the
     * stream's end. EncounteredError follows a non-2xx answer, an empty body or an I/O error.
     */
    public void play(final Uri uri) {
        stop();
        final String userAgent = libVLC.httpUserAgent;
        reader = new Thread() {
            @Override
            public void run() {
                post(this, Event.Opening);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    connection.setRequestProperty("User-Agent", userAgent);
                    if (connection.getResponseCode() / 100 != 2) throw new IOException("HTTP " + connection.getResponseCode());
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        if (in.read(buffer) < 0) throw new IOException("empty stream");
                        post(this, Event.Playing);
                        while (reader == this && in.read(buffer) >= 0) { }
                    }
                    post(this, Event.EndReached);
                } catch (IOException e) {
                    post(this, Event.EncounteredError);
                }
            }
        };
        reader.start();
    }

    // The current read ends at its next bytes; no event of it reaches the listener afterwards.
    public void stop() { reader = null; }

    private void post(final Thread from, final int type) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (reader == from && listener != null) listener.onEvent(new Event(type));
            }
        });
    }
}
