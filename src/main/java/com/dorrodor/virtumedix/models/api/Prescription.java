/*
 * Pairs a list of medications with the pharmacy that receives them.
 */
package com.dorrodor.virtumedix.models.api;

import java.util.ArrayList;

public class Prescription {
    public ArrayList<Medication> medications;
    public Pharmacy pharmacy;
}
