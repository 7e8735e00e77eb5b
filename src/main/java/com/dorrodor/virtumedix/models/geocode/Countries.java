/*
 * Wraps a list of Country entries in a single countries field.
 */
package com.dorrodor.virtumedix.models.geocode;

import java.util.ArrayList;

public class Countries {
    public ArrayList<Country> countries;
}
