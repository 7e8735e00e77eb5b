/*
 * Carries a consultation state string and a cancellation note.
 */
package com.dorrodor.virtumedix.models.api;

public class ConsultationState {

    public String state;
    public String cancellation_note;

}
