/*
 * Pairs new_password with password; either is left out of output when null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class Password {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String new_password;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String password;

}
