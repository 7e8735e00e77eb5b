/*
 * Orders price options by ascending price; an option whose price is never set keeps MAX,
 * 99,999,999, so it sorts after all lower prices.
 */
package com.dorrodor.virtumedix.models.util;

public class PriceOption implements Comparable<PriceOption> {

    private static Double MAX = 9.9999999E07;
    public String type;
    public Double price = MAX;

    @Override
    public int compareTo(PriceOption another) {
        return this.price.compareTo(another.price);
    }
}
