/*
 * Holds one chat line and whether it is the patient's; source and to stay null unless assigned
 * after construction.
 */
package com.dorrodor.virtumedix.models.util;

public class ChatMessage {
    public String message;
    public boolean isPatient;
    public String source;
    public String to;

    public ChatMessage(String message, boolean isPatient) {
        this.message = message;
        this.isPatient = isPatient;
    }
}
