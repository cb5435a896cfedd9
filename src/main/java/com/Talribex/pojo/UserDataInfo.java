/*
 * Holds a list of registration records, each with a registration id, a registration number and a
 * vehicle id, whose JSON names Gson maps through SerializedName; the list starts empty rather than
 * null.
 */
package com.Talribex.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered vehicle records of the user
 */
public class UserDataInfo implements Serializable {
    public List<RecordsClass> recordList = new ArrayList<>();

    /**
     * A non-static inner class, so each record belongs to an enclosing UserDataInfo instance.
     */
    public class RecordsClass implements Serializable {
        @SerializedName("reg_id")
        public int reg_id;
        @SerializedName("registration_number")
        public String registration_number;
        @SerializedName("vehicle_id")
        public int vehicle_id;
    }
}
