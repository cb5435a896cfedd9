/*
 * Keeps only the formatted_address of one geocoding result, and writes it back under the same key.
 */
package com.Talribex.weatherapp.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A geocoded place: its name as the geocoding server writes it.
 */
public class LocationResult implements JSONPopulator {
    private String address;

    public String getAddress() {
        return address;
    }

    @Override
    public void populate(JSONObject data) {
        // Every other field of the result is ignored.
        address = data.optString("formatted_address");
    }

    @Override
    public JSONObject toJSON() {
        JSONObject data = new JSONObject();
        try {
            data.put("formatted_address", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
