/*
 * Holds the Brands group alongside a default_brand string.
 */
package com.dorrodor.virtumedix.models.api;

public class ConfigBrands {
    public Brands brands;
    public String default_brand;
}
