package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

public class SurveyAnswer {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String question;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    //this is meant to just keep track of which element of array of options is selected as the answer
    public Integer answer;

    /**
     * Starts empty. A set answer must lie between 0 and options.size() - 1, and a null answer is
     * omitted.
     */
    public List<String> options = new ArrayList<>();
}
