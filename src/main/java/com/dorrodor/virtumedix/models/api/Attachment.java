/*
 * Pairs a file URL with its filename; Consultation keeps a list of these.
 */
package com.dorrodor.virtumedix.models.api;

public class Attachment {
    public String url;
    public String filename;
}
