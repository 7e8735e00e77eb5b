/*
 * Holds social history answers as strings, including job, pack count, smoking and drinking, each
 * dropped from JSON when null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class SocialHistory {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String job;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String num_packs;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String smokes;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String drinks_alcohol;
}
