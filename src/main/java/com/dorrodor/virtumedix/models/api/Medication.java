/*
 * One medication entry with status, name and dosage strings, each omitted from serialized output
 * when null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class Medication {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String status;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String name;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String dosage;

}
