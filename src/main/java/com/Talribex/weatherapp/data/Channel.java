/*
 * Parses one weather channel object and writes it back to JSON. Units and item are delegated to
 * their own populate and toJSON, while the place is flattened to one string, "city, region".
 */
package com.Talribex.weatherapp.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One weather answer: units, item (condition and forecast) and the place it is for.
 */
public class Channel implements JSONPopulator {
    private Units units;
    private Item item;
    private String location;

    public Units getUnits() {
        return units;
    }

    public Item getItem() {
        return item;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public void populate(JSONObject data) {
        units = new Units();
        units.populate(data.optJSONObject("units"));
        item = new Item();
        item.populate(data.optJSONObject("item"));
        JSONObject place = data.optJSONObject("location");
        // Example: city "Pune" and region "MH" give "Pune, MH".
        location = place.optString("city") + ", " + place.optString("region");
    }

    @Override
    public JSONObject toJSON() {
        JSONObject data = new JSONObject();
        try {
            data.put("units", units.toJSON());
            data.put("item", item.toJSON());
            // The place goes back as the joined string, not as an object with city and region, so
            // this output is not the shape populate reads.
            data.put("location", location);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and whatever was put so far is returned.
            e.printStackTrace();
        }
        return data;
    }
}
