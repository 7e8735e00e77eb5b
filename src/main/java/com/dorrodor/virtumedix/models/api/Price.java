/*
 * Holds a price and an error text, each left out of JSON when null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class Price {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Double price;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String error;

}
