/*
 * Groups three Price results, one each for group, coupon and insurance.
 */
package com.dorrodor.virtumedix.models.api;

public class PriceCheck {
    public Price group;
    public Price coupon;
    public Price insurance;
}
