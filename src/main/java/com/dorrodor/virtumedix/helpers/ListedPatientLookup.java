/*
 * Finds a patient in VMApplication.patientList by account_id.
 */
package com.dorrodor.virtumedix.helpers;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.models.api.Patient;

public class ListedPatientLookup {
    public static Patient findListedPatientByAccountId(String id) {

        Patient patient = null;

        // Linear scan that skips null ids and stops at the first match by setting i to the size;
        // it returns null when nothing matches.
        for (int i = 0; i < VMApplication.patientList.size(); i++) {
            if (VMApplication.patientList.get(i).account_id != null) {
                if (VMApplication.patientList.get(i).account_id.equals(id)) {
                    patient = VMApplication.patientList.get(i);
                    i = VMApplication.patientList.size();
                }
            }
        }

        return patient;
    }

}
