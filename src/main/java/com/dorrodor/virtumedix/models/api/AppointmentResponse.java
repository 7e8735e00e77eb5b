/*
 * Holds an appointment_id and msg from the server; either is left out of output when null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class AppointmentResponse {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String appointment_id;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String msg;
}
