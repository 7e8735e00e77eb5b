/*
 * Looks up a consultation by id in VMApplication.consultationList.
 */
package com.dorrodor.virtumedix.helpers;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.models.api.Consultation;

public class ConsultationLookup {

    public static Consultation findConsultationById(String id) {

        Consultation consultation = null;
        // Linear scan that skips entries with a null id. Setting i to the list size ends the loop
        // at the first match, and null is returned when nothing matches.
        for ( int i = 0; i < VMApplication.consultationList.size(); i++ ) {
            if ( VMApplication.consultationList.get(i).consultation_id != null ) {
                if ( VMApplication.consultationList.get(i).consultation_id.equals(id) ) {
                    consultation = VMApplication.consultationList.get(i);
                    i = VMApplication.consultationList.size();
                }
            }
        }

        return consultation;
    }

}
