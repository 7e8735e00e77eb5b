/*
 * Holds one address part as its list of type tags and its short name; the constructor starts types
 * as an empty list, not null.
 */
package com.dorrodor.virtumedix.models.geocode;

import java.util.ArrayList;
import java.util.List;

public class AddressComponent {
    public List<String> types;
    public String short_name;

    public AddressComponent() {
        types = new ArrayList<>();
    }
}
