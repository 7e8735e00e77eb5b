/*
 * Holds one time slot's schedule, dates and time with no JSON rules; isWeek defaults to false.
 */
package com.dorrodor.virtumedix.models.api;

public class Slot {
    public String schedule;
    public String slotDate;
    public String date;
    public String time;
    public boolean isWeek;
}
