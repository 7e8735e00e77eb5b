/*
 * Holds a ping with type, a long time, source, to and message.
 */
package com.dorrodor.virtumedix.models.websocket;

public class Ping {
    public String type;
    public long time;
    public String source;
    public String to;
    public String message;
}
