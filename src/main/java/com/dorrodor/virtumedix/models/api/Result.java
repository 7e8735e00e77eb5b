/*
 * Holds the address components of a geocode result; the list starts empty, not null.
 */
package com.dorrodor.virtumedix.models.api;

import com.dorrodor.virtumedix.models.geocode.AddressComponent;

import java.util.ArrayList;

public class Result {
    public ArrayList<AddressComponent> address_components = new ArrayList<>();
}
