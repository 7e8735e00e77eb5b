/*
 * Wraps a list of upcoming consultation strings that starts empty, not null.
 */
package com.dorrodor.virtumedix.models.api;

import java.util.ArrayList;

public class UpcomingConsultations {
    public ArrayList<String> upcoming_consultations = new ArrayList<>();
}
