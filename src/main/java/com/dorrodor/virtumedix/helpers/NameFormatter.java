package com.dorrodor.virtumedix.helpers;

public class NameFormatter {

    /**
     * Builds "City, State Zip", e.g. ("Leeds", "LDS", "LS1 4AP") gives "Leeds, LDS LS1 4AP". Null
     * or empty parts are skipped with their separator.
     */
    public static String formatCityStateZip(String city, String state, String zip) {
        String result = "";

        if ( city != null ) {
            if ( !city.isEmpty() ) {
                result += city;
            }
        }

        if ( !result.isEmpty() ) {
            if ( state == null ) {
                //Pass
            } else if ( !state.isEmpty() ) {
                result += ", ";
            }
        }

        if ( state != null ) {
            if ( !state.isEmpty() ) {
                result += state;
            }
        }

        // The space is added only when something precedes it, so ("", "", "LS1 4AP") gives "LS1 4AP".
        if ( !result.isEmpty() ) {
            if ( zip == null ) {
                //Pass
            } else if ( !zip.isEmpty() ) {
                result += " ";
            }
        }

        if ( zip != null ) {
            if ( !zip.isEmpty() ) {
                result += zip; //Zip
            }
        }

        return result;
    }

}
