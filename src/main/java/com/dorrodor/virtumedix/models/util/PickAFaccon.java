/*
 * Holds id, name, state and complaint strings; the constructor takes name before id, so callers
 * must keep that argument order.
 */
package com.dorrodor.virtumedix.models.util;

public class PickAFaccon {
    public String id;
    public String name;
    public String state;
    public String complaint;

    public PickAFaccon(String name, String id, String state, String complaint) {
        this.name = name;
        this.id = id;
        this.state = state;
        this.complaint = complaint;
    }
}
