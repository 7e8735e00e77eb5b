/*
 * Pairs a resource type string with its URL.
 */
package com.dorrodor.virtumedix.models.websocket;

public class Resource {
    public String type;
    public String url;
}
