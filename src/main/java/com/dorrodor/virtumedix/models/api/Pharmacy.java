/*
 * Describes a pharmacy as JSON fields. Name, email and ncpdid are dropped when null, but address,
 * phone and fax carry no such rule.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class Pharmacy {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String name;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String email;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String ncpdid;

    public Address address;

    public Phone phone;

    public Phone fax;
}
