/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android.PublisherKit), written from the app's
 * calls. With no camera behind it, its view is a plain placeholder filled with one colour.
 */
package com.opentok.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class PublisherKit {

    public interface PublisherListener {
        void onStreamCreated(PublisherKit publisher, Stream stream);

        void onStreamDestroyed(PublisherKit publisher, Stream stream);

        void onError(PublisherKit publisher, OpentokError opentokError);
    }

    private final Context context;
    private final Map<String, String> styles = new HashMap<String, String>();
    private PublisherListener publisherListener;
    private Stream stream;
    private View view;

    protected PublisherKit(Context context, String name) {
        // The name is dropped, whereas the SDK gives it to the published stream.
        this.context = context;
    }

    public void setPublisherListener(PublisherListener listener) {
        this.publisherListener = listener;
    }

    /** The placeholder that stands where the camera preview would be. */
    public View getView() {
        if (view == null) {
            view = new View(context);
            view.setBackgroundColor(Color.rgb(0x2E, 0x5E, 0x8C));
        }
        return view;
    }

    /** Keeps the renderer style asked for, one value per key. */
    public void setStyle(String key, String value) {
        // The stored styles are never read, so no style changes the placeholder view.
        styles.put(key, value);
    }

    PublisherListener getPublisherListener() {
        return publisherListener;
    }

    Stream getStream() {
        return stream;
    }

    void setStream(Stream stream) {
        this.stream = stream;
    }
}
