/*
 * Holds a patient's id, name and photo URL; the constructor takes the id last, after name and
 * photo URL.
 */
package com.dorrodor.virtumedix.models.util;

public class PickAPatient {
    public String patientId;
    public String name;
    public String photoUrl;

    public PickAPatient(String name, String photoUrl, String patientId) {
        this.name = name;
        this.photoUrl = photoUrl;
        this.patientId = patientId;
    }
}
