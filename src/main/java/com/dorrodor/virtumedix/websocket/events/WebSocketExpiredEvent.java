/*
 * Holds no fields; an instance carries meaning by its type alone.
 */
package com.dorrodor.virtumedix.websocket.events;

public class WebSocketExpiredEvent {

    public WebSocketExpiredEvent() {

    }

}
