/*
 * Holds an upgrade reply: two int codes, a message, a download URL and a description.
 */
package com.dorrodor.virtumedix.models.api;

public class Upgrade {
    public int status_code;
    public int code;
    public String message;
    public String download_url;
    public String description;
}
