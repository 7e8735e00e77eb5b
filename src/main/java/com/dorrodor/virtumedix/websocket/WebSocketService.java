/*
 * A bound Android service keeps one secure WebSocket to a notifications endpoint built from the
 * API base URL and key, authenticates with the access token, and turns incoming JSON frames into
 * Otto bus events. Each frame goes through handleMessage, which stores its payload in static
 * fields and posts a Runnable to the main looper; that Runnable posts the matching @Produce
 * result, so a subscriber that registers later also gets the last value. Three handler loops run
 * alongside: a ping every 10 s, a heartbeat that reconnects when no ping frame arrives within 70
 * s, and a receive check that falls back to polling after 60 s of silence. connect() must run
 * before anything is posted, because it registers on the bus and creates mainHandler; disconnect,
 * shutdown and onDestroy undo that. Account id, type, token and connection flags are shared
 * through static fields of VMApplication.
 */
package com.dorrodor.virtumedix.websocket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncSSLSocketMiddleware;
import com.koushikdutta.async.http.WebSocket;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.websocket.Auth;
import com.dorrodor.virtumedix.models.websocket.Chat;
import com.dorrodor.virtumedix.models.websocket.Consultation;
import com.dorrodor.virtumedix.models.websocket.MedicalHistory;
import com.dorrodor.virtumedix.models.websocket.Message;
import com.dorrodor.virtumedix.models.websocket.Ping;
import com.dorrodor.virtumedix.models.websocket.Ready;
import com.dorrodor.virtumedix.models.websocket.Statistics;
import com.dorrodor.virtumedix.models.websocket.Stats;
import com.dorrodor.virtumedix.websocket.events.WebSocketAuthEvent;
import com.dorrodor.virtumedix.websocket.events.WebSocketChatEvent;
import com.dorrodor.virtumedix.websocket.events.WebSocketConsultationStateEvent;
import com.dorrodor.virtumedix.websocket.events.WebSocketExpiredEvent;
import com.dorrodor.virtumedix.websocket.events.WebSocketMedicalHistoryEvent;
import com.dorrodor.virtumedix.websocket.events.WebSocketPollEvent;
import com.dorrodor.virtumedix.websocket.events.WebSocketReadyEvent;
import com.dorrodor.virtumedix.websocket.events.WebSocketStatsEvent;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * The Websocket service class
 */

public class WebSocketService extends Service {

    /**
     * Returned from onBind, so same-process clients can reach this instance through
     * LocalBinder.getService.
     */
    private final IBinder binder = new LocalBinder();
    private WebSocket socket;
    /**
     * These three handlers are built without a looper, so they run on the thread that creates the
     * service. Each carries one self-rescheduling loop, so removeCallbacks on one never touches
     * the others.
     */
    private final Handler pingHandler = new Handler();
    private final Handler heartbeatHandler = new Handler();
    private final Handler receiveHandler = new Handler();
    /**
     * One Gson instance parses every frame twice, first into Message and then into its concrete
     * type, and also serializes every outgoing model.
     */
    private Gson gson = new GsonBuilder().create();
    /**
     * Reassigned from BusProvider in connect, shutdown, disconnect and onDestroy; the event
     * runnables rely on connect having set it first.
     */
    private Bus bus;
    private Ping ping = new Ping();
    /**
     * Set by the string callback on each non-ping frame and cleared by receiveCheckRunnable; a
     * false value at check time means 60 s of silence.
     */
    private boolean messageReceived = false;

    private static Auth auth = new Auth();
    private static Stats stats = new Stats();
    private static String consultationState;
    private static String consultationId;
    private static String consultationFacilitator;
    private static String consultationRole;
    private static String readyTo;
    private static String readyConsultation;
    private static long readyCreated;
    private static String pollData;
    private static String chatMessage;
    private static ArrayList<String> medications;
    private static ArrayList<String> allergies;

    /**
     * Created in connect on the main looper. Every post method uses it because Otto's default Bus
     * accepts calls only on the main thread.
     */
    private Handler mainHandler;
    /**
     * Each event runnable builds its event from the static fields when it runs, not when it is
     * posted. If two frames of one kind arrive before the first runnable runs, both posts carry
     * the second frame's values.
     */
    private Runnable consultationStateRunnable = new Runnable() {
        @Override
        public void run() {
            bus.post(produceWebSocketConsultationStateEvent());
        }
    };

    private Runnable statsRunnable = new Runnable() {
        @Override
        public void run() {
            bus.post(produceWebSocketStatsEvent());
        }
    };

    private Runnable readyRunnable = new Runnable() {
        @Override
        public void run() {
            bus.post(produceWebSocketReadyEvent());
        }
    };

    private Runnable authRunnable = new Runnable() {
        @Override
        public void run() {
            bus.post(produceWebSocketAuthEvent());
        }
    };


    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            bus.post(produceWebSocketPollEvent());
        }
    };

    private Runnable chatRunnable = new Runnable() {
        @Override
        public void run() {
            bus.post(produceWebSocketChatEvent());
        }
    };

    private Runnable expiredRunnable = new Runnable() {
        @Override
        public void run() {
            bus.post(produceWebSocketExpiredEvent());
        }
    };

    private Runnable medicalHistoryRunnable = new Runnable() {
        @Override
        public void run() {
            bus.post(produceWebSocketMedicalHistoryEvent());
        }
    };

    // Reconnects when no ping arrived in time
    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            // connect() registers on the bus again; while a socket is still held, that rethrows
            // and is caught in connect, so no second socket opens. The loop then keeps checking
            // every 70 s.
            connect();
            // Removing pending copies before rescheduling keeps exactly one heartbeat queued, even
            // when connect or a ping frame has re-armed it meanwhile.
            heartbeatHandler.removeCallbacks(heartbeatRunnable);
            heartbeatHandler.postDelayed(this, 70000);
        }
    };

    private Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs every 10 s whether or not a socket exists; sendPing sends nothing while socket
            // is null, but the loop keeps going.
            sendPing();
            pingHandler.removeCallbacks(pingRunnable);
            pingHandler.postDelayed(this, 10000);
        }
    };

    // Falls back to polling when no message arrived since the last check
    private Runnable receiveCheckRunnable = new Runnable() {
        // Each non-ping frame posts this immediately, which clears the flag and arms a check 60 s
        // later. The poll fires only if no further frame arrived in that window, and it then
        // repeats every 60 s while the socket stays silent. The feed depends on currentAccountType:
        // "patient" gives "consultation", "facilitator" gives "facilitator", anything else or null
        // gives "tracking".
        @Override
        public void run() {
            if (!messageReceived) {
                AppLog.logDebug("websocket", "==================================================================");
                AppLog.logDebug("websocket", "Not receiving WebSocket messages");
                AppLog.logDebug("websocket", "==================================================================");
                VMApplication.isPaused = false;
                if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("patient")) {
                    postPollEvent("consultation");
                } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("facilitator")) {
                    postPollEvent("facilitator");
                } else {
                    postPollEvent("tracking");
                }
            } else {
                messageReceived = false;
            }
            // Clearing pending copies first keeps one check queued, even after the string callback
            // has posted one directly.
            receiveHandler.removeCallbacks(receiveCheckRunnable);
            receiveHandler.postDelayed(this, 60000);
        }
    };

    /**
     * Epoch milliseconds; pings and auth frames use this unit, while sendChat sends seconds.
     */
    public static long now() {
        return Calendar.getInstance().getTime().getTime();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * ex and webSocket are checked separately, so an error with a socket still proceeds.
     * VMApplication.isWebSocketConnected is set true only when a connection is adopted, and false on
     * every error, end or close.
     */
    private AsyncHttpClient.WebSocketConnectCallback connectCallback = new AsyncHttpClient.WebSocketConnectCallback() {
        @Override
        public void onCompleted(Exception ex, WebSocket webSocket) {
            // Anything thrown while wiring the callbacks is logged here instead of reaching the
            // async library.
            try {
                if (ex != null) {
                    AppLog.logError("websocket", "WebSocket connection error: " + (ex.getMessage() != null ? ex.getMessage() : ""));
                    VMApplication.isWebSocketConnected = false;
                }

                if (webSocket == null) {
                    AppLog.logError("websocket", "Could not connect WebSocket");
                    VMApplication.isWebSocketConnected = false;
                } else {

                    // Only the first socket is adopted. A later callback while socket is set still
                    // gets the callbacks installed below, but sends keep going to the stored
                    // socket.
                    if (socket == null) {
                        AppLog.logDebug("websocket", "WebSocket connected");
                        VMApplication.isWebSocketConnected = true;
                        socket = webSocket;
                        // socket must already be assigned, because sendAuth sends nothing while it
                        // is null.
                        sendAuth();
                        heartbeatHandler.removeCallbacks(heartbeatRunnable);
                        // The first heartbeat check comes after 60 s; each ping frame then pushes
                        // it out to 70 s.
                        heartbeatHandler.postDelayed(heartbeatRunnable, 60000);
                    }

                    webSocket.setStringCallback(new WebSocket.StringCallback() {
                        public void onStringAvailable(String s) {

                            // The check is a substring test on the raw text, so any frame that
                            // contains "ping" anywhere counts as a ping and does not reset the
                            // receive check.
                            if (s.contains("ping")) {

                                heartbeatHandler.removeCallbacks(heartbeatRunnable);
                                heartbeatHandler.postDelayed(heartbeatRunnable, 70000);

                            } else {
                                messageReceived = true;
                                receiveHandler.removeCallbacks(receiveCheckRunnable);
                                // Posted without delay, so the check runs at once, sees the flag
                                // set, clears it and arms the next check 60 s later.
                                receiveHandler.post(receiveCheckRunnable);
                            }

                            // Every frame, ping or not, is parsed; a frame whose type matches no
                            // case in the switch is only logged.
                            handleMessage(s);
                        }
                    });

                    // Only clears the connection flag; it leaves the socket, ping loop and
                    // heartbeat to the closed callback.
                    webSocket.setEndCallback(new CompletedCallback() {
                        @Override
                        public void onCompleted(Exception ex) {
                            AppLog.logDebug("websocket", "WebSocket ended");
                            VMApplication.isWebSocketConnected = false;
                            if (ex != null) {
                                AppLog.logError("websocket", ex.getMessage() != null ? ex.getMessage() : "");
                            }
                        }
                    });

                    webSocket.setClosedCallback(new CompletedCallback() {
                        @Override
                        public void onCompleted(Exception ex) {
                            AppLog.logDebug("websocket", "WebSocket closed");
                            AppLog.logDebug("ws-disconnected", "WebSocket closed");
                            AppLog.logDebug("ws-disconnected", "Account ID: " + VMApplication.currentAccountId);
                            if (ex != null) {
                                AppLog.logError("websocket", "WebSocket closed exception: " + (ex.getMessage() != null ? ex.getMessage() : ""));
                            }
                            VMApplication.isWebSocketConnected = false;
                            // disconnect() nulls socket and stops pinging. It leaves the bus, which
                            // only the main thread may use, so it runs there. The rescheduled
                            // heartbeat then reconnects after 70 s.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    disconnect();
                                }
                            });
                            // Pings stop right away on this thread, and the heartbeat is re-armed
                            // so it calls connect after the queued disconnect has cleared socket.
                            pingHandler.removeCallbacks(pingRunnable);
                            heartbeatHandler.removeCallbacks(heartbeatRunnable);
                            heartbeatHandler.postDelayed(heartbeatRunnable, 70000);

                        }
                    });
                }
            } catch (Exception e) {
                AppLog.logError("websocket", "Error in websocket callback: " + e.getMessage());
            }
        }
    };

    /**
     * The three fields are written before the post, so readyRunnable reads them when it runs on
     * the main thread.
     */
    private void postReadyEvent(String to, long created, String consultation) {
        readyTo = to;
        readyCreated = created;
        readyConsultation = consultation;
        mainHandler.post(readyRunnable);
    }

    /**
     * && binds tighter than ||, so the test passes for a patient or a facilitator; for any other
     * account type the event is dropped.
     */
    private void postConsultationStateEvent(String state, String role, String id, String facilitator) {
        if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("patient") || VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("facilitator")) {
            consultationState = state;
            consultationRole = role;
            consultationId = id;
            consultationFacilitator = facilitator;
            mainHandler.post(consultationStateRunnable);
        }
    }

    private void postPollEvent(String feed) {
        pollData = feed;
        mainHandler.post(pollRunnable);
    }

    private void postChatEvent(String message) {
        chatMessage = message;
        mainHandler.post(chatRunnable);
    }

    /**
     * Every frame must be JSON with a type field, since the type is read with equals before any
     * per-type parsing.
     */
    private void handleMessage(String frame) {

        Message message = gson.fromJson(frame, Message.class);

        if (message.type.equals("auth")) {
            AppLog.logDebug("websocket", "==================================================");
            AppLog.logDebug("websocket", "WebSocket Connect Authorization Success!");
            AppLog.logDebug("websocket", "==================================================");
        }

        // Auth replies carry the access token and are not logged
        if (!message.type.equals("auth")) {
            AppLog.logDebug("websocket", frame);
        }

        switch (message.type) {
            case "auth":
                AppLog.logDebug("ws-disconnected", "Account ID: " + VMApplication.currentAccountId);
                // Kept in the static auth field, so subscribers that register later get it from
                // produceWebSocketAuthEvent.
                auth = gson.fromJson(frame, Auth.class);
                AppLog.logDebug("ws-disconnected", "Auth success, new ttl: " + auth.ttl);
                // ttl is in seconds; for example a ttl of 900 gives a session timeout of 900000
                // ms.
                VMApplication.sessionTimeoutMs = auth.ttl * 1000;
                VMApplication.accessToken = auth.access_token;
                VMApplication.isWebSocketAuthenticated = true;
                postAuthEvent();
                break;
            case "error":
                // Only an error whose text contains "Token is expired" raises the expired event;
                // every other error frame is ignored.
                if (message.message != null && message.message.contains("Token is expired")) {
                    postExpiredEvent();
                }
                break;
            case "stats":
                // The Statistics wrapper is unwrapped, and its stats object is also published
                // through VMApplication.liveStats.
                stats = gson.fromJson(frame, Statistics.class).stats;
                VMApplication.liveStats = stats;
                postStatsEvent();
                break;
            case "ready":
                Ready ready = gson.fromJson(frame, Ready.class);
                // A ready frame counts only when it is addressed to this account and its first
                // resource has type "discharge". Resources [{type:"discharge"}] post the event,
                // but [{type:"x"},{type:"discharge"}] do not, because only index 0 is checked.
                if (ready.to.equals(VMApplication.currentAccountId)) {
                    if (ready.resources != null && !ready.resources.isEmpty() && ready.resources.get(0) != null) {
                        if (ready.resources.get(0).type != null && ready.resources.get(0).type.equals("discharge")) {
                            postReadyEvent(ready.to, ready.created, ready.consultation);
                        }
                    }
                }
                break;
            case "medical_history":
                MedicalHistory history = gson.fromJson(frame, MedicalHistory.class);
                medications = history.medications;
                allergies = history.allergies;
                postMedicalHistoryEvent();
                break;
            case "consultation":
                Consultation consultation = gson.fromJson(frame, Consultation.class);
                // Without a selected consultation no state event is posted, but the stats post
                // below still runs for facilitators.
                if (VMApplication.selectedConsultation != null) {
                    String facilitator = "";
                    if (consultation.facilitator != null) {
                        facilitator = consultation.facilitator;
                    }
                    // The first branch is tested first: a frame from someone else addressed to
                    // this patient carries role "doctor", and a frame this patient sent carries
                    // role "patient"; all others are dropped.
                    if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("patient")) {
                        if (!consultation.source.equals(VMApplication.currentAccountId) && consultation.to.equals(VMApplication.currentAccountId)) {
                            postConsultationStateEvent(consultation.state, "doctor", consultation.consultation, facilitator);
                        } else if (consultation.source.equals(VMApplication.currentAccountId)) {
                            postConsultationStateEvent(consultation.state, "patient", consultation.consultation, facilitator);
                        }
                    } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("facilitator")) {
                        AppLog.logDebug("idfun", "===============================================");
                        AppLog.logDebug("idfun", "state: " + consultation.state);
                        AppLog.logDebug("idfun", "account id: " + VMApplication.currentAccountId);
                        AppLog.logDebug("idfun", "source: " + consultation.source);
                        AppLog.logDebug("idfun", "to: " + consultation.to);
                        AppLog.logDebug("idfun", "===============================================");
                        // The first match wins. awaiting_patient, session_end or
                        // consultation_complete on the selected consultation gives "doctor".
                        // cancelled from another source on it gives "facilitator". in_session
                        // naming this account as facilitator, for any consultation, gives
                        // "facilitator". Otherwise frames this account sent on the selected
                        // consultation pass unless they are in_session with no facilitator.
                        if ((consultation.state.equals("awaiting_patient")
                                || consultation.state.equals("session_end")
                                || consultation.state.equals("consultation_complete"))
                                && consultation.consultation.equals(VMApplication.selectedConsultation.consultation_id)) {
                            postConsultationStateEvent(consultation.state, "doctor", consultation.consultation, facilitator);
                        } else if (consultation.state.equals("cancelled") && !consultation.source.equals(VMApplication.currentAccountId) && consultation.consultation.equals(VMApplication.selectedConsultation.consultation_id)) {
                            postConsultationStateEvent(consultation.state, "facilitator", consultation.consultation, facilitator);
                        } else if (consultation.state.equals("in_session") && consultation.facilitator != null && consultation.facilitator.equals(VMApplication.currentAccountId)) {
                            postConsultationStateEvent(consultation.state, "facilitator", consultation.consultation, facilitator);
                        } else if ((consultation.state.equals("in_session") && consultation.facilitator != null || !consultation.state.equals("in_session")) && (consultation.source.equals(VMApplication.currentAccountId) && consultation.consultation.equals(VMApplication.selectedConsultation.consultation_id))) {
                            postConsultationStateEvent(consultation.state, "facilitator", consultation.consultation, facilitator);
                        }
                    }
                }
                // Facilitators get the last stored stats again on every consultation frame, even
                // when no consultation is selected.
                if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("facilitator")) {
                    postStatsEvent();
                }
                break;
            case "chat":
                Chat chat = gson.fromJson(frame, Chat.class);
                if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("facilitator")) {
                    // A facilitator gets a chat only if the consultation field equals
                    // currentConsultationId.
                    if (chat.to.equals(VMApplication.currentAccountId) && chat.consultation.equals(VMApplication.currentConsultationId)) {
                        postChatEvent(chat.message);
                    }
                } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equals("patient")) {
                    // A patient takes any chat addressed to them, whatever its consultation field;
                    // account types other than patient and facilitator get no chat events.
                    if (chat.to.equals(VMApplication.currentAccountId)) {
                        postChatEvent(chat.message);
                    }
                }
                break;
        }
    }

    /**
     * These helpers only post; the matching producer reads the static fields when the runnable
     * runs.
     */
    private void postAuthEvent() {
        mainHandler.post(authRunnable);
    }

    private void postStatsEvent() {
        mainHandler.post(statsRunnable);
    }

    private void postExpiredEvent() {
        mainHandler.post(expiredRunnable);
    }

    private void postMedicalHistoryEvent() {
        mainHandler.post(medicalHistoryRunnable);
    }

    /**
     * A new Ping is built each time with a millisecond timestamp and sent to "server"; nothing is
     * sent while socket is null.
     */
    private void sendPing() {
        ping = new Ping();
        ping.source = VMApplication.currentAccountId;
        ping.time = now();
        ping.type = "ping";
        ping.to = "server";
        ping.message = "ping";

        if (socket != null) {
            socket.send(gson.toJson(ping));
            AppLog.logDebug("websocket", "Sending ping: " + gson.toJson(ping));
        }
    }

    @Produce
    public WebSocketAuthEvent produceWebSocketAuthEvent() {
        return new WebSocketAuthEvent(auth);
    }

    @Produce
    public WebSocketStatsEvent produceWebSocketStatsEvent() {
        return new WebSocketStatsEvent(stats);
    }

    @Produce
    public WebSocketReadyEvent produceWebSocketReadyEvent() {
        return new WebSocketReadyEvent(readyTo, readyCreated, readyConsultation);
    }

    @Produce
    public WebSocketConsultationStateEvent produceWebSocketConsultationStateEvent() {
        return new WebSocketConsultationStateEvent(consultationState, consultationRole, consultationId, consultationFacilitator);
    }

    // Posted by expiredRunnable only; produced on registration it made the activity shut the socket mid-registration.
    public WebSocketExpiredEvent produceWebSocketExpiredEvent() {
        return new WebSocketExpiredEvent();
    }

    @Produce
    public WebSocketPollEvent produceWebSocketPollEvent() {
        return new WebSocketPollEvent(pollData);
    }

    @Produce
    public WebSocketChatEvent produceWebSocketChatEvent() {
        return new WebSocketChatEvent(chatMessage);
    }

    @Produce
    public WebSocketMedicalHistoryEvent produceWebSocketMedicalHistoryEvent() {
        return new WebSocketMedicalHistoryEvent(medications, allergies);
    }

    /**
     * Closes the socket, stops all three loops and unregisters. Otto throws if this object is not
     * registered, and that is caught and logged, so calling shutdown twice only logs.
     */
    public void shutdown() {
        try {
            if (socket != null) {
                AppLog.logError("websocket", "Closing WebSocket");
                socket.close();
                socket = null;
            }
            pingHandler.removeCallbacks(pingRunnable);
            receiveHandler.removeCallbacks(receiveCheckRunnable);
            heartbeatHandler.removeCallbacks(heartbeatRunnable);

            // Taken from the provider again, so bus is set even if connect never ran.
            bus = BusProvider.getBus();
            bus.unregister(this);
        } catch (Exception ex) {
            AppLog.logError("websocket", "Error killing WebSocket: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }


    /**
     * time is in seconds, from milliseconds divided by 1000. Without a selected consultation, to
     * and consultation stay null, and nothing is sent while socket is null.
     */
    public void sendChat(String chatMessage) {
        Chat chat = new Chat();
        chat.message = chatMessage;
        chat.time = new Date().getTime() / 1000;
        chat.source = VMApplication.currentAccountId;
        if (VMApplication.selectedConsultation != null) {
            chat.to = VMApplication.selectedConsultation.clinician.account_id;
        }
        chat.type = "chat";
        if (VMApplication.selectedConsultation != null) {
            chat.consultation = VMApplication.selectedConsultation.consultation_id;
        }

        if (socket != null) {
            socket.send(gson.toJson(chat));
            AppLog.logDebug("websocket", "Sending chat: " + gson.toJson(chat));
        }
    }

    /**
     * A null KeyStore makes the factory use the platform's default trust store; if setup throws,
     * the error is logged and the middleware is returned without these settings.
     */
    private AsyncSSLSocketMiddleware createSslMiddleware(AsyncHttpClient client) {

        AsyncSSLSocketMiddleware sslMiddleware = new AsyncSSLSocketMiddleware(client);
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);

            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            sslMiddleware.setTrustManagers(trustManagers);
            sslContext.init(null, trustManagers, null);
            sslMiddleware.setSSLContext(sslContext);
            sslMiddleware.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        } catch (Exception e) {
            AppLog.logError("websocket", "WebSocket SSL error: " + e.getMessage());
        }

        return sslMiddleware;
    }

    public void connect() {

        String protocol = "https";
        String url = VMApplication.apiBaseUrl.replace("https://", "wss://") + "/notifications/" + VMApplication.apiKey;

        try {
            bus = BusProvider.getBus();
            try {
                bus.register(this);
            } catch (IllegalArgumentException alreadyRegistered) {
                // Still registered after an attempt that left no socket: connect again. An open
                // socket is kept.
                if (socket != null) {
                    throw alreadyRegistered;
                }
                AppLog.logDebug("websocket", "WebSocket service already registered on bus");
            }
            // Recreated on every connect, always bound to the main looper whatever thread calls
            // connect.
            mainHandler = new Handler(Looper.getMainLooper());

            AppLog.logDebug("websocket", "Connecting WebSocket...");
            AsyncHttpClient client = AsyncHttpClient.getDefaultInstance();
            AsyncSSLSocketMiddleware sslMiddleware = createSslMiddleware(client);
            client.insertMiddleware(sslMiddleware);
            // Returns at once; the outcome arrives in connectCallback on the library's thread.
            client.websocket(url, protocol, connectCallback);

            pingHandler.removeCallbacks(pingRunnable);
            // Pings are armed 10 s after each attempt whether or not it succeeds; sendPing skips
            // while socket is null.
            pingHandler.postDelayed(pingRunnable, 10000);
        } catch (Exception e) {
            AppLog.logError("websocket", e.getMessage() != null ? e.getMessage() : "");
        }
    }

    /**
     * Stops pings but leaves the heartbeat and receive check running, so a pending heartbeat can
     * reconnect later. It unregisters only when a socket was open, which is why connect tolerates
     * an existing registration when socket is null.
     */
    public void disconnect() {
        AppLog.logDebug("websocket", "Disconnecting WebSocket");
        AppLog.logDebug("ws-disconnected", "Disconnecting WebSocket");
        AppLog.logDebug("ws-disconnected", "Account ID: " + VMApplication.currentAccountId);
        pingHandler.removeCallbacks(pingRunnable);
        try {
            if (socket != null) {
                socket.close();
                socket = null;
                bus = BusProvider.getBus();
                bus.unregister(this);
            }
        } catch (Exception ex) {
            AppLog.logError("websocket", "Error disconnecting WebSocket: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    /**
     * Replaces the static auth with this request, so until the reply arrives
     * produceWebSocketAuthEvent returns the outgoing request, token included in message.
     */
    public void sendAuth() {

        AppLog.logDebug("websocket", VMApplication.currentAccountId);

        auth = new Auth();
        auth.source = VMApplication.currentAccountId;
        auth.time = now();
        auth.type = "auth";
        auth.message = VMApplication.accessToken;

        if (socket != null) {
            socket.send(gson.toJson(auth));
            AppLog.logDebug("websocket", "Sending auth");
        }
    }

    /**
     * Same frame as sendAuth plus extend "1". It uses a local Auth, so the static auth is
     * untouched, and sets VMApplication.isReady even when no socket exists.
     */
    public void sendExtend() {

        AppLog.logDebug("websocket", "Extending...");

        VMApplication.isReady = true;

        Auth auth = new Auth();
        auth.source = VMApplication.currentAccountId;
        auth.time = now();
        auth.type = "auth";
        auth.message = VMApplication.accessToken;
        auth.extend = "1";
        if (socket != null) {
            socket.send(gson.toJson(auth));
            AppLog.logDebug("websocket", "Sending extend");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system will not recreate the service after killing it; clients reach it by binding.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Only logs; the socket and loops keep running until onDestroy or shutdown.
        AppLog.logError("websocket", "WebSocket onTaskRemoved called");
    }

    /**
     * Performs the same teardown as shutdown, so the socket closes and the handler loops stop when
     * the system destroys the service.
     */
    @Override
    public void onDestroy() {
        try {
            if (socket != null) {
                AppLog.logError("websocket", "Closing WebSocket");
                socket.close();
                socket = null;
            }
            pingHandler.removeCallbacks(pingRunnable);
            receiveHandler.removeCallbacks(receiveCheckRunnable);
            heartbeatHandler.removeCallbacks(heartbeatRunnable);

            bus = BusProvider.getBus();
            bus.unregister(this);
        } catch (Exception ex) {
            AppLog.logError("websocket", "Error destroying WebSocket: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    /**
     * Works only within the same process, because it hands back the service object itself.
     */
    public class LocalBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }
}
