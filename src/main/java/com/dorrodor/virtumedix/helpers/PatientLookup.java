package com.dorrodor.virtumedix.helpers;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.models.api.Patient;

public class PatientLookup {
    public static Patient findPatientByAccountId(String id) {

        // Defaults to the top-level patient, which is also returned when neither the account nor
        // any dependent matches; null only when signedInPatient is null.
        Patient foundPatient = VMApplication.signedInPatient;

        //Lookup patient
        if (VMApplication.signedInPatient == null) {
            //Pass
        } else if (VMApplication.signedInPatient.account_id != null
                && VMApplication.signedInPatient.account_id.equals(id)) {
            //Id matches top-level user
            foundPatient = VMApplication.signedInPatient;
        } else {
            //No match - check dependents
            if (VMApplication.signedInPatient.dependents == null) {
                //No match - no dependents
                foundPatient = VMApplication.signedInPatient;
            } else {
                //No match - matching dependent to find
                for (int i = 0; i < VMApplication.signedInPatient.dependents.size(); i++) {
                    // Dependents without an account_id are skipped, never matched.
                    if (VMApplication.signedInPatient.dependents.get(i).account_id != null) {
                        if (VMApplication.signedInPatient.dependents.get(i).account_id.equals(id)) {
                            //Matching dependent found
                            foundPatient = VMApplication.signedInPatient.dependents.get(i);
                            // Ends the loop at the first matching dependent; later duplicates are
                            // ignored.
                            i = VMApplication.signedInPatient.dependents.size();
                        }
                    }
                }
            }
        }

        return foundPatient;
    }
}
