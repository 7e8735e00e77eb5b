/*
 * Text labels for address parts, using the same field names as Address apart from sorting_code,
 * which has no label here; null ones are omitted.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class Label {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String state;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String address_line1;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String address_line2;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String country;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String city;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String district;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String zip_code;
}
