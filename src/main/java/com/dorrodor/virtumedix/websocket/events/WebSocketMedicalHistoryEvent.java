/*
 * Carries medication and allergy lists in public fields.
 */
package com.dorrodor.virtumedix.websocket.events;

import java.util.ArrayList;

public class WebSocketMedicalHistoryEvent {

    public ArrayList<String> medications;
    public ArrayList<String> allergies;

    /**
     * Keeps the given lists themselves, not copies, so later edits to them show here.
     */
    public WebSocketMedicalHistoryEvent(ArrayList<String> medications, ArrayList<String> allergies) {
        this.medications = medications;
        this.allergies = allergies;
    }

}
