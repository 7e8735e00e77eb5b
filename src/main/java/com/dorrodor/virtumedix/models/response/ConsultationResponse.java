/*
 * Carries a consultation id together with a message and a state string.
 */
package com.dorrodor.virtumedix.models.response;

public class ConsultationResponse {
    public String consultation_id;
    public String msg;
    public String state;
}
