/*
 * Insurance group, id, company and name fields, each left out of serialized output when null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class Insurance {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String group;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String insurance_id;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String company;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String last_name;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String first_name;
}
