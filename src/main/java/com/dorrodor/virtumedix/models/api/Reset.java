/*
 * Carries a single username, dropped from JSON when null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class Reset {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String username;
}
