/*
 * Holds a recipient, creation value and consultation id.
 */
package com.dorrodor.virtumedix.websocket.events;

public class WebSocketReadyEvent {

    public String to;
    /**
     * Primitive long, so unlike the two strings it cannot be null.
     */
    public long created;
    public String consultationId;

    public WebSocketReadyEvent(String  to, long created, String consultationId) {
        this.to = to;
        this.created = created;
        this.consultationId = consultationId;
    }

}
