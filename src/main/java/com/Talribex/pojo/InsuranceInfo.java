/*
 * Pairs a service name with its details text; both start as empty strings, so the getters return
 * "" rather than null until a setter runs.
 */
package com.Talribex.pojo;

/**
 * Insurancemodelclass
 */
public class InsuranceInfo {
    String service = "";
    String details = "";

    public String getservice() {
        return service;
    }

    public void setservice(String service) {
        this.service = service;
    }

    public String getdetails() {
        return details;
    }

    public void setdetails(String details) {
        this.details = details;
    }
}
