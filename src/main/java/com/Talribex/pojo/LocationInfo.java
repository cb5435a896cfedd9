/*
 * Holds a location name, three contact number strings for service, sales and insurance, and a URL
 * string. Every field starts as an empty string, so a field that is never set reads as "" rather
 * than null.
 */
package com.Talribex.pojo;

/**
 * Location service store
 */
public class LocationInfo {
    String location = "";
    String service_number = "";
    String sales_number = "";
    String insurance_number = "";
    String location_utl="";

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getService_number() {
        return service_number;
    }

    public void setService_number(String service_number) {
        this.service_number = service_number;
    }

    public String getSales_number() {
        return sales_number;
    }

    public void setSales_number(String sales_number) {
        this.sales_number = sales_number;
    }

    public String getInsurance_number() {
        return insurance_number;
    }

    public void setInsurance_number(String insurance_number) {
        this.insurance_number = insurance_number;
    }

    /**
     * Unlike the other accessors these use all-lowercase names, so callers must use
     * setlocation_utl and getlocation_utl for the URL.
     */
    public void setlocation_utl(String loc_url) {
        location_utl = loc_url;
    }
    public String getlocation_utl(){
        return location_utl;
    }
}
