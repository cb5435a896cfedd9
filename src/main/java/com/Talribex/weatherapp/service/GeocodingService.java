/*
 * Turns a location into a place through one AsyncTask per call. The background step builds the URL
 * from latitude and longitude, reads it, checks status and results, and parses the first result;
 * onPostExecute then calls the listener on the main thread. The error field carries the failure
 * from the background step to onPostExecute.
 */
package com.Talribex.weatherapp.service;

import android.location.Location;
import android.os.AsyncTask;

import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.weatherapp.data.LocationResult;
import com.Talribex.weatherapp.listener.GeocodingServiceListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a device location into a place name through the geocoding server, off the main thread.
 */
public class GeocodingService {
    /**
     * Always passed through GlobeToyotaConstants.server, so the globe.server setting can move it
     * to another host while keeping the path.
     */
    private static final String GEOCODING_URL = "http://maps.example/maps/api/geocode/json";

    private GeocodingServiceListener listener;
    /**
     * Written on the background thread just before returning null, and read in onPostExecute; one
     * field serves every call made on this instance.
     */
    private Exception error;

    public GeocodingService(GeocodingServiceListener listener) {
        this.listener = listener;
    }

    public void refreshLocation(final Location location) {
        new AsyncTask<Location, Void, LocationResult>() {
            @Override
            protected LocationResult doInBackground(Location... params) {
                try {
                    // Example: latitude 18.52 and longitude 73.85 give
                    // "...geocode/json?latlng=18.52,73.85".
                    String url = GlobeToyotaConstants.server(GEOCODING_URL) + "?latlng="
                            + location.getLatitude() + "," + location.getLongitude();
                    // Reuses the package-private reader of YahooWeatherService, which blocks, so
                    // it runs only inside doInBackground.
                    JSONObject data = new JSONObject(YahooWeatherService.read(url));
                    JSONArray results = data.optJSONArray("results");
                    // A status other than "OK", a missing results array and an empty one all end
                    // in the same message.
                    if (!"OK".equals(data.optString("status")) || results == null || results.length() == 0) {
                        error = new Exception("Could not find your location");
                        return null;
                    }
                    LocationResult result = new LocationResult();
                    // Only the first result is used.
                    result.populate(results.getJSONObject(0));
                    return result;
                } catch (Exception e) {
                    // Network and JSON errors go to the listener instead of ending the task.
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(LocationResult result) {
                // Null always means failure here, since every null return sets error first.
                if (result == null) {
                    listener.geocodeFailure(error);
                } else {
                    listener.geocodeSuccess(result);
                }
            }
        }.execute(location);
    }
}
