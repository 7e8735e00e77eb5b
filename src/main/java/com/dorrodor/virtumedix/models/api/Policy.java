/*
 * Holds password rules as they are received and turns them into bullet text through getPolicyText.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

public class Policy {

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Boolean uppercase;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Boolean lowercase;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Boolean numbers;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Boolean non_alpha;
    /**
     * Both lengths are primitives, so they are 0 when absent from the input.
     */
    public int max_length;
    public int min_length;

    /**
     * Builds the bullet text for the password rules. A Boolean that is not set counts as false.
     */
    public String getPolicyText() {
        ArrayList<String> strs = new ArrayList<>();
        strs.add("Password must contain:");
        // Only max_length decides whether the range line appears, and min_length is printed as it
        // is, so min 0 and max 12 gives "0-12 characters".
        strs.add(this.max_length > 0? "    \n•  " + min_length + "-" + max_length + " characters" :  "");
        strs.add(Boolean.TRUE.equals(this.numbers) ?  "    \n•  " + "At least one number" : "");
        String stateText = "";
        stateText += Boolean.TRUE.equals(this.uppercase) ? "    \n•  " + "At least one uppercase letter" : "";
        stateText += Boolean.TRUE.equals(this.lowercase) ? "    \n•  " + "At least one lowercase letter" : "";
        strs.add(stateText);
        strs.add(Boolean.TRUE.equals(this.non_alpha) ?  "    \n•  " + "At least one special character" : "");
        String passwordText = "";
        // Empty entries add nothing. For example, min 8, max 20, numbers true, lowercase true and
        // the rest unset gives "Password must contain:" followed by "8-20 characters", "At least
        // one number" and "At least one lowercase letter", each preceded by four spaces, a newline
        // and a bullet.
        for(int i = 0; i< strs.size(); i++) {
            passwordText+= strs.get(i);
        }
        return passwordText;
    }
}
