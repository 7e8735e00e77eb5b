/*
 * Stand-in for the OpenTok Android SDK (com.opentok.android.Session), which no reachable registry
 * serves. Written from the app's calls, with only the members it uses. A session connects, takes
 * publishers and subscribers and disconnects; every outcome reaches the registered listeners on the
 * main Looper, as the SDK's callbacks do. With no media server, a published stream is handed back
 * to this same session as a received stream.
 */
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError opentokError);
    }

    private final String apiKey;
    private final String sessionId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PublisherKit> publishers = new ArrayList<PublisherKit>();
    private final List<Stream> streams = new ArrayList<Stream>();
    private SessionListener sessionListener;
    private boolean connecting;
    private boolean connected;

    /**
     * The context is ignored, while the SDK's session uses it.
     */
    public Session(Context context, String apiKey, String sessionId) {
        this.apiKey = apiKey;
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        this.sessionListener = listener;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Connects asynchronously. An api key, a session id and a token are all needed; without one of
     * them the listener gets an error instead of onConnected.
     */
    public void connect(final String token) {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                // Only blank values fail, so any non-blank key, id and token connect. The SDK
                // instead has its server check the token and reports a bad one as an error.
                if (isBlank(apiKey) || isBlank(sessionId) || isBlank(token)) {
                    if (sessionListener != null) {
                        sessionListener.onError(Session.this, new OpentokError(
                                OpentokError.ErrorCode.ConnectionFailed,
                                "Cannot connect: api key, session id and token are all required"));
                    }
                    return;
                }
                connected = true;
                if (sessionListener != null) {
                    sessionListener.onConnected(Session.this);
                }
            }
        });
    }

    /**
     * Starts the publisher's stream. The publisher hears onStreamCreated, and the session then
     * receives the same stream back through onStreamReceived.
     */
    public void publish(final PublisherKit publisher) {
        if (!connected) {
            postPublisherError(publisher, "Cannot publish: the session is not connected");
            return;
        }
        if (publishers.contains(publisher)) {
            return;
        }
        final Stream stream = new Stream();
        publisher.setStream(stream);
        publishers.add(publisher);
        streams.add(stream);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected || !streams.contains(stream)) {
                    return;
                }
                if (publisher.getPublisherListener() != null) {
                    publisher.getPublisherListener().onStreamCreated(publisher, stream);
                }
                if (sessionListener != null) {
                    sessionListener.onStreamReceived(Session.this, stream);
                }
            }
        });
    }

    /**
     * Subscribes to a stream of this session. Once subscribed, the subscriber's video listener
     * hears that the first video frame arrived.
     */
    public void subscribe(final SubscriberKit subscriber) {
        // Only streams published through this same Session can be subscribed to, because no other
        // client's streams ever exist here.
        final Stream stream = subscriber.getStream();
        if (!connected || stream == null || !streams.contains(stream)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (sessionListener != null) {
                        sessionListener.onError(Session.this, new OpentokError(
                                OpentokError.ErrorCode.SubscriberFailed,
                                "Cannot subscribe: the stream is not part of a connected session"));
                    }
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected && streams.contains(stream) && subscriber.getVideoListener() != null) {
                    // Of the VideoListener events, only onVideoDataReceived is ever sent. Video is
                    // never disabled or warned about, since no media flows.
                    subscriber.getVideoListener().onVideoDataReceived(subscriber);
                }
            }
        });
    }

    /**
     * Leaves the session. Each published stream is destroyed first, then the session listener
     * hears onDisconnected. A session that is not connected does nothing.
     */
    public void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        final List<PublisherKit> leaving = new ArrayList<PublisherKit>(publishers);
        publishers.clear();
        streams.clear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PublisherKit publisher : leaving) {
                    Stream stream = publisher.getStream();
                    publisher.setStream(null);
                    if (publisher.getPublisherListener() != null && stream != null) {
                        publisher.getPublisherListener().onStreamDestroyed(publisher, stream);
                    }
                }
                if (sessionListener != null) {
                    sessionListener.onDisconnected(Session.this);
                }
            }
        });
    }

    private void postPublisherError(final PublisherKit publisher, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (publisher.getPublisherListener() != null) {
                    publisher.getPublisherListener().onError(publisher,
                            new OpentokError(OpentokError.ErrorCode.SessionNotConnected, message));
                }
            }
        });
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
