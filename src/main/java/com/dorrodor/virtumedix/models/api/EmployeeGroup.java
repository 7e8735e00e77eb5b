/*
 * Group and member identifiers attached to a consultation, each omitted when null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class EmployeeGroup {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String group_id;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String member_id;
}
