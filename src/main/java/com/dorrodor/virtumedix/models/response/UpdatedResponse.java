/*
 * Pairs a message string with an account id.
 */
package com.dorrodor.virtumedix.models.response;

public class UpdatedResponse {
    public String msg;
    public String account_id;
}
