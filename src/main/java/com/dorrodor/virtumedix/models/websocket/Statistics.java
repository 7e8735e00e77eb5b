/*
 * Wraps one Stats object with source, to, type, time and message strings.
 */
package com.dorrodor.virtumedix.models.websocket;

public class Statistics {
    public String source;
    public String type;
    public String time;
    public String message;
    public String to;
    public Stats stats;
}
