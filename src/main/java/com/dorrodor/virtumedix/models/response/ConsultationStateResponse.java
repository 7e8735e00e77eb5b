/*
 * Carries a message and a state string for a consultation.
 */
package com.dorrodor.virtumedix.models.response;

public class ConsultationStateResponse {
    public String msg;
    public String state;
}
