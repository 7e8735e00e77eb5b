/*
 * Holds a chat message with type, source, to, consultation and a boxed Long time.
 */
package com.dorrodor.virtumedix.models.websocket;

public class Chat {
    public String message;
    public String type;
    public String source;
    public Long time;
    public String to;
    public String consultation;
}
