/*
 * Wraps a list of slot strings that starts empty, so NON_NULL drops it only if it is set to null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

public class Slots {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ArrayList<String> slots = new ArrayList<>();
}
