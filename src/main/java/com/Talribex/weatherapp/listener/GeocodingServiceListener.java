package com.Talribex.weatherapp.listener;

import com.Talribex.weatherapp.data.LocationResult;

/**
 * Java interface for listening to requests made to the GeocodingService. Use
 * this interface to retrieve the geocode results from the service.
 */
public interface GeocodingServiceListener {

    /**
     * Called with the resolved location when geocoding succeeds.
     */
    void geocodeSuccess(LocationResult locationResult);

    /**
     * Called with the cause when geocoding fails.
     */
    void geocodeFailure(Exception exception);
}
