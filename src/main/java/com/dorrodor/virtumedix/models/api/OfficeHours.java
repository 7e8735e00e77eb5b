/*
 * Wraps a results list of Day entries, omitted when null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

public class OfficeHours {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ArrayList<Day> results;

}
