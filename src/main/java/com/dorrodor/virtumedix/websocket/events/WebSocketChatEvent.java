/*
 * Carries one chat message string, stored unchanged and without null checks.
 */
package com.dorrodor.virtumedix.websocket.events;

public class WebSocketChatEvent {

    public String message;

    public WebSocketChatEvent(String message) {
        this.message = message;
    }

}
