/*
 * Platform states for a consultation, including no active consultation and NULL.
 */
package com.dorrodor.virtumedix.helpers;

public enum ClientPlatform {
    MOBILE,
    WEB,
    NO_ACTIVE_CONSULTATION,
    NULL
}
