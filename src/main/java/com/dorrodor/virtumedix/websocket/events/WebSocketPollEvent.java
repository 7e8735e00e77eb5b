/*
 * Carries one type string, stored as given without checks.
 */
package com.dorrodor.virtumedix.websocket.events;

public class WebSocketPollEvent {

    public String type;

    public WebSocketPollEvent(String type) {
        this.type = type;
    }

}
