/*
 * Holds a question and its options. JsonProperty fixes the JSON keys, and options starts as an
 * empty list.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class SurveyQuestion {
    @JsonProperty("question")
    public String question;
    @JsonProperty("options")
    public List<String> options = new ArrayList<>();
}
