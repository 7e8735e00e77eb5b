package com.dorrodor.virtumedix.helpers;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.models.api.Patient;

public class PatientLookup {
    public static Patient findPatientByAccountId(String id) {

        // Defaults to the top-level patient, which is also returned when neither the account nor
        // any dependent matches; null only when previousPatient is null.
        Patient foundPatient = VMApplication.previousPatient;

        //Lookup patient
        if (VMApplication.previousPatient == null) {
            //Pass
        } else if (VMApplication.previousPatient.account_id != null
                && VMApplication.previousPatient.account_id.equals(id)) {
            //Id matches top-level user
            foundPatient = VMApplication.previousPatient;
        } else {
            //No match - check dependents
            if (VMApplication.previousPatient.dependents == null) {
                //No match - no dependents
                foundPatient = VMApplication.previousPatient;
            } else {
                //No match - matching dependent to find
                for (int i = 0; i < VMApplication.previousPatient.dependents.size(); i++) {
                    // Dependents without an account_id are skipped, never matched.
                    if (VMApplication.previousPatient.dependents.get(i).account_id != null) {
                        if (VMApplication.previousPatient.dependents.get(i).account_id.equals(id)) {
                            //Matching dependent found
                            foundPatient = VMApplication.previousPatient.dependents.get(i);
                            // Ends the loop at the first matching dependent; later duplicates are
                            // ignored.
                            i = VMApplication.previousPatient.dependents.size();
                        }
                    }
                }
            }
        }

        return foundPatient;
    }
}
