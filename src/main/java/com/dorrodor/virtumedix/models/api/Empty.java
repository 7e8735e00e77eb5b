package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * type is never set here, so the output stays {} unless a caller assigns it.
 */
public class Empty {
    //for requests where an empty object must be sent and we need to fall back on jackson to
    //get the required open/closed braces
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String type;

}
