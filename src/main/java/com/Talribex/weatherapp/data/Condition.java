/*
 * Holds the weather values of one day, serving both as the current condition and as each forecast
 * entry.
 */
package com.Talribex.weatherapp.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current weather: condition code (it picks the icon_<code> drawable), temperature and text.
 */
public class Condition implements JSONPopulator {
    private int code;
    private int temperature;
    private String description;

    public int getCode() {
        return code;
    }

    public int getTemperature() {
        return temperature;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void populate(JSONObject data) {
        code = data.optInt("code");
        // Falls back to "high" when "temp" is absent, then to 0: {"temp":24,"high":30} gives 24,
        // {"high":30} gives 30, neither gives 0.
        temperature = data.optInt("temp", data.optInt("high"));
        description = data.optString("text");
    }

    @Override
    public JSONObject toJSON() {
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            // Always written under "temp", so a forecast day read from "high" comes back under
            // "temp".
            data.put("temp", temperature);
            data.put("text", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
