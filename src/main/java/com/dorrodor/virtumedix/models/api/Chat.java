/*
 * One chat entry with recipient, text and source; Consultation keeps a list.
 */
package com.dorrodor.virtumedix.models.api;

public class Chat {

    public String to;
    public String message;
    public String source;

}
