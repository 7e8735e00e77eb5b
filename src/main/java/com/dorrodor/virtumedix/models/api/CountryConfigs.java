/*
 * Per-country formatting settings keyed US, IE and GB as Flavour, plus a GLOBAL entry using the
 * separate but field-for-field identical Global type.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class CountryConfigs {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Flavour US;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Flavour IE;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Global GLOBAL;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Flavour GB;

}
