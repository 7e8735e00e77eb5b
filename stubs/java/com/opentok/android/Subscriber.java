/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android.Subscriber), written from the app's
 * calls: a subscriber to one stream of a session.
 */
package com.opentok.android;

import android.content.Context;

public class Subscriber extends SubscriberKit {

    public Subscriber(Context context, Stream stream) {
        super(context, stream);
    }
}
