/*
 * Holds a patient's history as string lists for surgical and medical conditions, medications,
 * family history and allergies, plus a SocialHistory, sender and recipient fields and a long
 * created value; the lists stay null unless assigned.
 */
package com.dorrodor.virtumedix.models.websocket;

import com.dorrodor.virtumedix.models.api.SocialHistory;

import java.util.ArrayList;

public class MedicalHistory {
    public String to;
    public String by;
    public String type;
    public String time;
    public String source;
    public long created;
    public ArrayList<String> surgical_condition;
    public ArrayList<String> medications;
    public ArrayList<String> medical_condition;
    public ArrayList<String> family_history;
    public ArrayList<String> allergies;
    public SocialHistory social_history;
    public String patient;
    public String message;
}
