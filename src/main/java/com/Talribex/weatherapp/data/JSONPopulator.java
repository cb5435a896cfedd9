package com.Talribex.weatherapp.data;

import org.json.JSONObject;

/**
 * JSONPopulator interface declares 2 methods: populate() to populate an object with the JSONObject
 * data, and toJSON() which converts the object into its JSON representation
 */
public interface JSONPopulator {
    /**
     * Fills this object's fields from the given JSON data.
     */
    void populate(JSONObject data);

    /**
     * Builds a JSON representation of this object.
     */
    JSONObject toJSON();
}
