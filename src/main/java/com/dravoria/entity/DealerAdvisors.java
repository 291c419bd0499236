/*
 * Maps a dealer advisor response whose JSON keys are upper case onto Java fields through
 * @JsonProperty. It carries a result string, two PIN requirement flags and the advisor list under
 * DATA.
 */
package com.dravoria.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class DealerAdvisors {

    @JsonProperty("RESULT")
    private String result;

    /**
     * Boolean wrappers stay null when the key is missing from the response. The is-getters return
     * those nulls as they are, so unboxing them needs a null check.
     */
    @JsonProperty("REQUIRE_SERVICE_PIN")
    private Boolean requireServicePin;

    @JsonProperty("REQUIRE_SALES_PIN")
    private Boolean requireSalesPin;

    /**
     * Holds the DATA array. It stays null if the response has no DATA key.
     */
    @JsonProperty("DATA")
    private ArrayList<ServiceAdvisor> serviceAdvisors;


    public Boolean isRequireServicePin() {
        return requireServicePin;
    }

    public void setRequireServicePin(Boolean requireServicePin) {
        this.requireServicePin = requireServicePin;
    }

    public Boolean isRequireSalesPin() {
        return requireSalesPin;
    }

    public void setRequireSalesPin(Boolean requireSalesPin) {
        this.requireSalesPin = requireSalesPin;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ArrayList<ServiceAdvisor> getServiceAdvisors() {
        return serviceAdvisors;
    }

    public void setServiceAdvisors(ArrayList<ServiceAdvisor> serviceAdvisors) {
        this.serviceAdvisors = serviceAdvisors;
    }
}
