/*
 * Holds an access token with type, source, to, message, ttl, extend and time values.
 */
package com.dorrodor.virtumedix.models.websocket;

public class Auth {
    public String type;
    public String access_token;
    public String message;
    public String source;
    public int ttl;
    public String extend;
    public long time;
    public String to;
}
