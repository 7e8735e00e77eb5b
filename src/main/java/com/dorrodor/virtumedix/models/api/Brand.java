/*
 * Holds a full and a compact product name for one brand.
 */
package com.dorrodor.virtumedix.models.api;

public class Brand {
    public String product_name;
    public String product_name_compact;

}
