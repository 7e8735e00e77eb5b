/*
 * Country-specific formats: date and time patterns, dialing code, field labels and ADDRESS_FORMAT,
 * a list of rows each holding a list of strings.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

public class Flavour {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String DATE_FORMAT;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String TIME_FORMAT;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String DIALING_CODE;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public List<List<String>> ADDRESS_FORMAT;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Label LABELS;
}
