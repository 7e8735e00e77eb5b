/*
 * Describes a primary care provider. Only name and email are dropped from JSON when null; address,
 * phone and fax are not.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class PrimaryCare {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String name;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String email;

    public Address address;

    public Phone phone;

    public Phone fax;
}
