/*
 * Parses the current condition and the forecast list into Condition objects, and writes both back
 * in the same layout.
 */
package com.Talribex.weatherapp.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current condition and the coming days' forecast.
 */
public class Item implements JSONPopulator {
    private Condition condition;
    private Condition[] forecast;

    public Condition getCondition() {
        return condition;
    }

    public Condition[] getForecast() {
        return forecast;
    }

    @Override
    public void populate(JSONObject data) {
        condition = new Condition();
        condition.populate(data.optJSONObject("condition"));
        JSONArray days = data.optJSONArray("forecast");
        // A missing forecast gives a zero-length array, never null, so toJSON and callers can
        // always loop over it; five entries give five Conditions.
        forecast = new Condition[days == null ? 0 : days.length()];
        for (int i = 0; i < forecast.length; i++) {
            forecast[i] = new Condition();
            // optJSONObject gives null for an element that is not an object.
            forecast[i].populate(days.optJSONObject(i));
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject data = new JSONObject();
        try {
            // Needs populate to have run first; before that both fields are null.
            data.put("condition", condition.toJSON());
            JSONArray days = new JSONArray();
            for (Condition day : forecast) {
                days.put(day.toJSON());
            }
            data.put("forecast", days);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
