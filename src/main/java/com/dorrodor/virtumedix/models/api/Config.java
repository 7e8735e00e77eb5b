/*
 * Server configuration read into public fields whose upper-case names match the JSON keys: fees,
 * time zone, office hours and holidays as Day lists, scheduling limits, payment and video keys,
 * two-factor rules, per-country formats and branding flags.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;

public class Config {


    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String CONSULTATION_FEE;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String CUSTOMER_TIMEZONE;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ArrayList<Day> HOLIDAYS;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ArrayList<Day> HOURS_OF_OPERATION;
    /**
     * An int with no NON_NULL rule, so it is always written and reads as 0 when absent.
     */
    public int DEPENDENT_AGE_LIMIT;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String OFFICE_CLOSED_MSG;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String OPENTOK_API_KEY;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public Boolean PERFORM_ELIGIBILITY_CHECK;
    /**
     * Like the other int and boolean fields here, this reads as 0 or false when the key is
     * missing, so a zero limit can mean the server sent nothing.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public int SCHEDULE_APPT_LENGTH;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public int SCHEDULE_CUTOFF_DAYS;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public boolean SCHEDULE_FEATURE_ENABLED;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public int SCHEDULE_LIMIT_MINUTES;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String STRIPE_PUBLIC_KEY;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public int TIME_SLOT_MINUTES;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ArrayList<String> TFA_ACCOUNT_REQUIRED;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public int TFA_MAX_METHODS;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public CountryConfigs COUNTRY_CONFIGS;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public boolean BRANDING_FEATURE_ENABLED;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String CLINICIAN_CUSTOM_FIELD1_LABEL;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String CURRENCY_SYMBOL;

}
