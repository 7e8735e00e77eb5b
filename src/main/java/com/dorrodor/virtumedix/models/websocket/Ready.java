/*
 * Holds a list of Resource entries for a consultation, with source, to, type, message, a string
 * time and a long created.
 */
package com.dorrodor.virtumedix.models.websocket;

import java.util.ArrayList;

public class Ready {
    public ArrayList<Resource> resources;
    public String time;
    public String type;
    public String source;
    public String to;
    public String consultation;
    public String message;
    public long created;
}
