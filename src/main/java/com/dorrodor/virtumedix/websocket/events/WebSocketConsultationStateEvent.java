/*
 * Bundles four consultation strings into public fields.
 */
package com.dorrodor.virtumedix.websocket.events;

public class WebSocketConsultationStateEvent {

    public String message;
    public String source;
    public String consultationId;
    public String facilitator;

    /**
     * Arguments are assigned in order: message, source, consultationId, facilitator; all are
     * Strings, so swapped arguments still compile.
     */
    public WebSocketConsultationStateEvent(String message, String source, String consultationId, String facilitator) {
        this.message = message;
        this.source = source;
        this.consultationId = consultationId;
        this.facilitator=facilitator;
    }

}
