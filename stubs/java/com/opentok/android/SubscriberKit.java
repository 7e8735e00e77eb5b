/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android.SubscriberKit), written from the app's
 * calls. With no decoded video behind it, its view is a plain placeholder filled with one colour.
 */
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class SubscriberKit {

    public interface VideoListener {
        void onVideoDataReceived(SubscriberKit subscriber);

        void onVideoDisabled(SubscriberKit subscriber, String reason);

        void onVideoEnabled(SubscriberKit subscriber, String reason);

        void onVideoDisableWarning(SubscriberKit subscriber);

        void onVideoDisableWarningLifted(SubscriberKit subscriber);
    }

    private final Context context;
    private final Stream stream;
    private final Map<String, String> styles = new HashMap<String, String>();
    private VideoListener videoListener;
    private View view;

    protected SubscriberKit(Context context, Stream stream) {
        this.context = context;
        this.stream = stream;
    }

    public Stream getStream() {
        return stream;
    }

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    /** The placeholder that stands where the remote video would be. */
    public View getView() {
        if (view == null) {
            view = new View(context);
            view.setBackgroundColor(Color.rgb(0x3C, 0x8C, 0x5A));
        }
        return view;
    }

    /** Keeps the renderer style asked for, one value per key. */
    public void setStyle(String key, String value) {
        // The stored styles are never read, so no style changes the placeholder view.
        styles.put(key, value);
    }

    VideoListener getVideoListener() {
        return videoListener;
    }
}
