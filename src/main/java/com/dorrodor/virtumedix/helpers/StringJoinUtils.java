/*
 * Joins strings with ", " and removes the trailing separator.
 */
package com.dorrodor.virtumedix.helpers;

import java.util.ArrayList;

public class StringJoinUtils {

    //Removes the last two characters (", ") from a string that contains a comma
    public static String stripTrailingSeparator(String input) {

        String result = input;

        if ( result.contains(",") ) {
            // Only the presence of a comma is checked, and the last two characters are cut
            // whatever they are: "a, b, " gives "a, b", while the input "," throws
            // StringIndexOutOfBoundsException.
            result = result.subSequence(0, result.length() - 2) + "";
        }

        return result;
    }

    public static String joinWithSeparator(ArrayList<String> strings) {

        String result = "";

        if ( strings != null ) {
            for ( int i = 0; i < strings.size(); i++ ) {
                result += strings.get(i) + ", ";
            }
            // An empty list leaves "" with no comma, so nothing is cut; a null list also returns
            // "".
            result = stripTrailingSeparator(result);
        }

        return result;
    }

}
