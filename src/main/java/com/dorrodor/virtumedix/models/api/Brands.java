/*
 * Groups three Brand entries under fixed JSON keys, read through ConfigBrands.
 */
package com.dorrodor.virtumedix.models.api;

public class Brands {

    public Brand virtumedix;
    public Brand pgp;
    public Brand vhi;
}
