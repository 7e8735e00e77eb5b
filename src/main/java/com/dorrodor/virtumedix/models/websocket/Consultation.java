/*
 * Holds a consultation update: state, facilitator and message, with source, to, type and a string
 * time.
 */
package com.dorrodor.virtumedix.models.websocket;

public class Consultation {
    public String time;
    public String type;
    public String source;
    public String to;
    public String consultation;
    public String state;
    public String message;
    public String facilitator;
}
