/*
 * Holds a single open flag; as a primitive it is never null, so it is always written.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class Status {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public boolean open;
}
