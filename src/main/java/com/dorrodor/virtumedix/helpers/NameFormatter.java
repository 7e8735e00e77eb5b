package com.dorrodor.virtumedix.helpers;

public class NameFormatter {

    /**
     * Builds "Family, Given Suffix", e.g. ("Smith", "Ann", "Jr") gives "Smith, Ann Jr". Null or
     * empty parts are skipped with their separator.
     */
    public static String formatFullName(String family, String given, String suffix) {
        String result = "";

        if ( family != null ) {
            if ( !family.isEmpty() ) {
                result += family;
            }
        }

        if ( !result.isEmpty() ) {
            if ( given == null ) {
                //Pass
            } else if ( !given.isEmpty() ) {
                result += ", ";
            }
        }

        if ( given != null ) {
            if ( !given.isEmpty() ) {
                result += given;
            }
        }

        // The space is added only when something precedes it, so ("", "", "Jr") gives "Jr".
        if ( !result.isEmpty() ) {
            if ( suffix == null ) {
                //Pass
            } else if ( !suffix.isEmpty() ) {
                result += " ";
            }
        }

        if ( suffix != null ) {
            if ( !suffix.isEmpty() ) {
                result += suffix; //Suffix
            }
        }

        return result;
    }

}
