/*
 * Debug and error logging wrappers around android.util.Log. Every method writes only when the same
 * literal containment test passes, and debug text tagged "api" is routed through the chunked
 * writer.
 */
package com.dorrodor.virtumedix.helpers;

import android.util.Log;

// Output only happens when the configured level list contains "all"
public class AppLog {

    /**
     * Messages tagged "api" go to logChunked so that long response bodies are split; other tags
     * are written in one Log.d call.
     */
    public static void logDebug(String tag, String message) {

        if ( "none".contains("all") ) {
            if ( tag.equals("api") ) {
                logChunked("api", message);
            } else {
                Log.d(tag, message);
            }
        }

    }

    public static void logError(String tag, String message) {

        if ( "none".contains("all") ) {
            Log.e(tag, message);
        }

    }

    /**
     * Writes the first 4000 characters, then recurses on the rest, e.g. 9000 characters give
     * pieces of 4000, 4000 and 1000. Any exception, such as a null message, is swallowed.
     */
    public static void logChunked(String tag, String message) {

        try {

            if ( "none".contains("all") ) {
                if ( message.length() > 4000 ) {
                    Log.d(tag, message.substring(0, 4000));
                    logChunked(tag, message.substring(4000));
                } else {
                    Log.d(tag, message);
                }
            }

        }
        catch(Exception e) { }

    }

}
