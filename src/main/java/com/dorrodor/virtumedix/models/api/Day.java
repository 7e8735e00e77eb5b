/*
 * A date string, a day number and a list of Hour ranges.
 */
package com.dorrodor.virtumedix.models.api;

import java.util.ArrayList;

public class Day {
    public String date;
    public int day;
    public ArrayList<Hour> hours;
}
