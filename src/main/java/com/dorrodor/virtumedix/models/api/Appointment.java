/*
 * Public-field holder pairing a clinician value with a start string.
 */
package com.dorrodor.virtumedix.models.api;

public class Appointment {

    public String clinician;
    public String start;
}
