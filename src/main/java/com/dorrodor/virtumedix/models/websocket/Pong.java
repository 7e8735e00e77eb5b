/*
 * Has the same field names as Ping, except that time is held as a string rather than a long.
 */
package com.dorrodor.virtumedix.models.websocket;

public class Pong {
    public String type;
    public String time;
    public String source;
    public String to;
    public String message;
}
