// Stand-in for the app's backend: the websocket hub behind /notifications/{key}. It keeps the
// open sockets by the account each one authenticated as and pushes JSON frames to them.
package com.dorrodor.virtumedix.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

class Notifier {

    /** One client socket; accountId is set once its auth message has been accepted. */
    class Socket extends NanoWSD.WebSocket {
        volatile String accountId;
        volatile String token;

        Socket(NanoHTTPD.IHTTPSession handshake) { super(handshake); }

        @Override protected void onOpen() { sockets.add(this); }

        @Override protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean remote) { sockets.remove(this); }

        @Override protected void onMessage(NanoWSD.WebSocketFrame frame) {
            try {
                JsonObject msg = JsonParser.parseString(frame.getTextPayload()).getAsJsonObject();
                onMessage.accept(this, msg);
            } catch (RuntimeException e) {
                push(this, Store.obj("type", "error", "source", "server", "message", "Malformed message: " + e.getMessage(),
                        "time", System.currentTimeMillis()));
            }
        }

        @Override protected void onPong(NanoWSD.WebSocketFrame pong) { }

        @Override protected void onException(IOException e) { sockets.remove(this); }
    }

    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stub-server-ws-sender");
        t.setDaemon(true);
        return t;
    });
    private final BiConsumer<Socket, JsonObject> onMessage;

    Notifier(BiConsumer<Socket, JsonObject> onMessage) { this.onMessage = onMessage; }

    Socket open(NanoHTTPD.IHTTPSession handshake) { return new Socket(handshake); }

    /** Sends one frame to one socket, in order with every other frame, off the caller's thread. */
    void push(Socket socket, JsonObject msg) {
        String text = Store.GSON.toJson(msg);
        sender.submit(() -> {
            try {
                if (socket.isOpen()) socket.send(text);
            } catch (IOException e) {
                sockets.remove(socket);
            }
        });
    }

    /** Closes one socket once the frames queued for it have gone out. */
    void close(Socket socket, String reason) {
        sender.submit(() -> {
            try { socket.close(NanoWSD.WebSocketFrame.CloseCode.PolicyViolation, reason, false); } catch (IOException ignored) { }
        });
    }

    /** Sends to every socket authenticated as this account, with "to" set to that account. */
    void pushTo(String accountId, JsonObject msg) {
        if (accountId == null) return;
        for (Socket s : sockets) {
            if (accountId.equals(s.accountId)) {
                JsonObject m = msg.deepCopy();
                m.addProperty("to", accountId);
                push(s, m);
            }
        }
    }

    /** Authenticated sockets, for broadcasting (stats, pings). */
    List<Socket> authenticated() {
        List<Socket> out = new ArrayList<>();
        for (Socket s : sockets) if (s.accountId != null && s.isOpen()) out.add(s);
        return out;
    }

    /** Forgets the accounts of the sockets that used this token (after logout or expiry). */
    void unbindToken(String token) {
        for (Socket s : sockets) if (token != null && token.equals(s.token)) { s.accountId = null; s.token = null; }
    }

    boolean isConnected(String accountId) {
        for (Socket s : authenticated()) if (s.accountId.equals(accountId)) return true;
        return false;
    }

    /** Closes the sockets authenticated as this account, as a dropped connection would. */
    void drop(String accountId) {
        for (Socket s : authenticated()) {
            if (s.accountId.equals(accountId)) {
                try { s.close(NanoWSD.WebSocketFrame.CloseCode.GoingAway, "connection dropped", false); } catch (IOException ignored) { }
            }
        }
    }

    void closeAll() {
        for (Socket s : sockets) {
            try { s.close(NanoWSD.WebSocketFrame.CloseCode.GoingAway, "server stopping", false); } catch (IOException ignored) { }
        }
        sockets.clear();
        sender.shutdown();
    }
}
