/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android.Stream), written from the app's calls.
 * A stream is made by Session.publish for one publisher and carries a unique id.
 */
package com.opentok.android;

import java.util.UUID;

public class Stream {

    private final String streamId;

    Stream() {
        // The id is random, not assigned by a server.
        this.streamId = UUID.randomUUID().toString();
    }

    public String getStreamId() {
        return streamId;
    }
}
