/*
 * Wraps one content string, omitted from output when null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class EulaContent {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String content;
}
