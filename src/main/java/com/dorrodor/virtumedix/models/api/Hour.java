/*
 * An int start and end pair; Day holds a list of these.
 */
package com.dorrodor.virtumedix.models.api;

public class Hour {

    public int start;
    public int end;
}
