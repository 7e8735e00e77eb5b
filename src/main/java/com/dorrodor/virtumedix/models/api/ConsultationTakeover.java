/*
 * Names a facilitator for a takeover, omitted from output when null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class ConsultationTakeover {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String facilitator;
}
