/*
 * Wraps a single Auth value in a public field set once by the constructor.
 */
package com.dorrodor.virtumedix.websocket.events;

import com.dorrodor.virtumedix.models.websocket.Auth;

public class WebSocketAuthEvent {

    public Auth auth;

    public WebSocketAuthEvent(Auth auth ) {
        this.auth = auth;
    }

}
