/*
 * Carries one message string and nothing else.
 */
package com.dorrodor.virtumedix.models.response;

public class ResetResponse {
    public String msg;
}
