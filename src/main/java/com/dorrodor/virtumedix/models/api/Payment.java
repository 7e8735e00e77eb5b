/*
 * Carries card payment input and the resulting transaction id as JSON fields, each dropped when
 * null.
 */
package com.dorrodor.virtumedix.models.api;

import com.fasterxml.jackson.annotation.JsonInclude;

public class Payment {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String option;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String card_number;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String exp_date;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String cvc;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String transaction_id;

    /**
     * Starts as "stripe", so it is written unless someone sets it to null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String vendor = "stripe";
}
