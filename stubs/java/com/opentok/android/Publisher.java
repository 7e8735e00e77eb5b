/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android.Publisher), written from the app's
 * calls: a named publisher for the device's camera and microphone.
 */
package com.opentok.android;

import android.content.Context;

public class Publisher extends PublisherKit {

    public Publisher(Context context, String name) {
        super(context, name);
    }
}
