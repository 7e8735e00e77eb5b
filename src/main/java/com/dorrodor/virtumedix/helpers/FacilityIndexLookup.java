/*
 * Finds the position of a facility in VMApplication.facilityList by facility_id.
 */
package com.dorrodor.virtumedix.helpers;

import com.dorrodor.virtumedix.VMApplication;

public class FacilityIndexLookup {

    public static int indexOfFacility(String facilityId) {

        // Stays 0 when nothing matches, which looks the same as a match at index 0; entries with a
        // null id are skipped.
        int index = 0;
        for (int i = 0; i < VMApplication.facilityList.size(); i++) {
            if (VMApplication.facilityList.get(i).facility_id != null) {
                if (VMApplication.facilityList.get(i).facility_id.equals(facilityId)) {
                    index = i;
                    i = VMApplication.facilityList.size();
                }
            }
        }

        return index;
    }

}
