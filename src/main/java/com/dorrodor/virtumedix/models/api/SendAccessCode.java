/*
 * Holds an email or phone, a method id and type, and an access key and token. Each is omitted from
 * JSON when null, so a caller fills only the ones its request needs.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class SendAccessCode {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String email;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Phone phone;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String method_id;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String method_type;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String access_key;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String access_token;


}
