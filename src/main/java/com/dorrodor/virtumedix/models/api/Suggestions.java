/*
 * Wraps a list of result strings, which, unlike in Slots, starts as null.
 */
package com.dorrodor.virtumedix.models.api;

import java.util.ArrayList;

public class Suggestions {
    public ArrayList<String> results;
}
