/*
 * Medical history as string lists per category plus a nested SocialHistory; no field has a
 * NON_NULL rule.
 */
package com.dorrodor.virtumedix.models.api;

import java.util.ArrayList;

public class MedicalHistory {

    public ArrayList<String> allergies;
    public ArrayList<String> family_history;
    public ArrayList<String> medical_condition;
    public ArrayList<String> medications;
    public SocialHistory social_history;
    public ArrayList<String> surgical_condition;

}
