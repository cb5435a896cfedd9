/*
 * Keeps the temperature unit string of a weather answer, read and written under the key
 * "temperature".
 */
package com.Talribex.weatherapp.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unit the temperatures come in, "C" or "F".
 */
public class Units implements JSONPopulator {
    private String temperature;

    public String getTemperature() {
        return temperature;
    }

    @Override
    public void populate(JSONObject data) {
        // Taken as given; WeatherActivity passes it to the temperature format next to the number.
        temperature = data.optString("temperature");
    }

    @Override
    public JSONObject toJSON() {
        JSONObject data = new JSONObject();
        try {
            data.put("temperature", temperature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
