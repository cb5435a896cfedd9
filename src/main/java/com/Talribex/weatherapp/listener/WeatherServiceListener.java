package com.Talribex.weatherapp.listener;

import com.Talribex.weatherapp.data.Channel;

/**
 * Java interface for listening to requests made to the YahooWeatherService. Use
 * this interface to retrieve the weather informations from the service.
 */
public interface WeatherServiceListener {

    /**
     * Receives the parsed channel when a weather request succeeds.
     */
    void serviceSuccess(Channel channel);

    /**
     * Receives the exception when a weather request fails.
     */
    void serviceFailure(Exception exception);
}
