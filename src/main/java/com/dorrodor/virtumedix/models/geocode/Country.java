/*
 * Pairs a country's code and name with its phone code.
 */
package com.dorrodor.virtumedix.models.geocode;

public class Country {
    public String code;
    public String name;
    public String phone_code;
}
