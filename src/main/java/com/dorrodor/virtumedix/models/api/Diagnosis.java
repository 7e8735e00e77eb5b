/*
 * One diagnosis as description and code, each dropped from output when null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class Diagnosis {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String desc;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String code;
}
