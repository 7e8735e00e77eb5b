/*
 * Holds a message string with type, source and a long time.
 */
package com.dorrodor.virtumedix.models.websocket;

public class Message {
    public String message;
    public String type;
    public String source;
    public long time;
}
