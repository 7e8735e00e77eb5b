/*
 * Holds an access key, an access code and a device guid for a two-factor step, each dropped from
 * JSON when null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class TwoFactor {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String access_key;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String access_code;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String device_guid;
}
