/*
 * Sends the single tfa_enabled flag, which as a primitive is always written.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class TFAEnable  {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public boolean tfa_enabled;
}
