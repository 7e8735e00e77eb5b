/*
 * Holds an int status code next to description, message and error strings.
 */
package com.dorrodor.virtumedix.models.response;

public class SendAccessCodeResponse {
    public int status_code;
    public String description;
    public String msg;
    public String error;
}
