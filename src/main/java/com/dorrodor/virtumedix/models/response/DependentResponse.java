/*
 * Carries an account id in its single field.
 */
package com.dorrodor.virtumedix.models.response;

public class DependentResponse {
    public String account_id;
}
