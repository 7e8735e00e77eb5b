/*
 * Facilitator identity and contact details embedded in Consultation; phone, unlike the string
 * fields, has no NON_NULL rule of its own.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class Facilitator {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String account_id;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String last_name;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String email;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String first_name;
    public Phone phone;
}
