/*
 * User roles: patient, clinician and facilitator.
 */
package com.dorrodor.virtumedix.helpers;

public enum UserRole {
    PATIENT,
    CLINICIAN,
    FACILITATOR
}
