/*
 * Stores a phone number as a country code and a number, each dropped from JSON when null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class Phone {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String country_code;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String number;
}
