/*
 * Holds the account id, access token, access key and account type from a login, plus TfaMethod
 * entries keyed by string and an int tfa_action code.
 */
package com.dorrodor.virtumedix.models.response;

import com.dorrodor.virtumedix.models.api.TfaMethod;

import java.util.Map;

public class LoginResponse {
    public String account_id;
    public String access_token;
    public String access_key;
    public Map<String, TfaMethod> tfa_methods;
    public int tfa_action;
    public String account_type;
}
