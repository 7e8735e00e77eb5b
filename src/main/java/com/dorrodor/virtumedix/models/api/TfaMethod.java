/*
 * Describes one two-factor method with two JSON fields that are dropped when null, plus a methodID
 * that has no such rule.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class TfaMethod {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String obfuscated;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String type;
    public String methodID;

}
