/*
 * Facility record with an Address and two Phone objects; price and enabled are boxed types, so
 * they can be null and are then dropped from output.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class Facility {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String facility_id;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String name;
    public Address address;
    public Phone phone;
    public Phone fax;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Double price;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Boolean enabled;
}
