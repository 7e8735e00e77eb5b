/*
 * Wraps the list of SurveyAnswer entries under the key survey.
 */
package com.dorrodor.virtumedix.models.api;

import java.util.ArrayList;

public class Survey {
    public ArrayList<SurveyAnswer> survey;
}
