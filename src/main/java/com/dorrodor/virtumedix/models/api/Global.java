/*
 * Same fields as Flavour, held in a separate type for the GLOBAL entry of CountryConfigs;
 * ADDRESS_FORMAT is likewise a list of string lists.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

public class Global {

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
