/*
 * Holds a list of Result entries plus a status string; the constructor starts results as an empty
 * list, not null.
 */
package com.dorrodor.virtumedix.models.geocode;

import com.dorrodor.virtumedix.models.api.Result;

import java.util.ArrayList;
import java.util.List;

public class Geocode {
    public List<Result> results;
    public String status;

    public Geocode() {
        results = new ArrayList<>();
    }
}
