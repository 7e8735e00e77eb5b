/*
 * Turns a Retrofit error's response body into a String, falling back to an empty string.
 */
package com.dorrodor.virtumedix.helpers;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class ErrorBodyReader {

    public static String extractErrorBody(RetrofitError error) {

        // A null at any level gives "". The body is cast to TypedByteArray, so any other body type
        // throws ClassCastException, and the bytes are decoded with the platform default charset.
        return error == null ? "" :
               error.getResponse() == null ? "" :
               error.getResponse().getBody() == null ? "" :
               ((TypedByteArray)error.getResponse().getBody()).getBytes() == null ? "" :
               new String(((TypedByteArray)error.getResponse().getBody()).getBytes());
    }

}
