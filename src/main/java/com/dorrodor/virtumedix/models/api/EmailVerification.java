/*
 * Wraps a single account_id, left out of output when null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class EmailVerification {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String account_id;
}
