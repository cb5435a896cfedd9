/*
 * Fetches a place's weather through one AsyncTask per call: the background step builds the query,
 * reads it, and parses query.results.channel into a Channel, and onPostExecute passes the channel
 * or the error to the listener on the main thread. read() is the blocking HTTP reader this class
 * shares with GeocodingService.
 */
package com.Talribex.weatherapp.service;

import android.os.AsyncTask;

import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.weatherapp.data.Channel;
import com.Talribex.weatherapp.listener.WeatherServiceListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks the weather server for a place's weather off the main thread, and hands the parsed
 * channel, or the failure, to the listener.
 */
public class YahooWeatherService {
    /**
     * Always passed through GlobeToyotaConstants.server, so the globe.server setting can redirect
     * it.
     */
    private static final String WEATHER_URL = "http://weather.example/v1/forecast";

    private WeatherServiceListener listener;
    /**
     * Set in the background before returning null, read in onPostExecute; shared by all calls made
     * on this instance.
     */
    private Exception error;

    public YahooWeatherService(WeatherServiceListener listener) {
        this.listener = listener;
    }

    public void refreshWeather(final String location) {
        new AsyncTask<String, Void, Channel>() {
            @Override
            protected Channel doInBackground(String... params) {
                try {
                    // The place is URL-encoded, so "Pune, India" becomes "Pune%2C+India"; "u=c" is
                    // always sent.
                    String url = GlobeToyotaConstants.server(WEATHER_URL) + "?location="
                            + URLEncoder.encode(location, "UTF-8") + "&u=c";
                    // getJSONObject throws when "query" is missing, and the catch below turns that
                    // into a failure.
                    JSONObject query = new JSONObject(read(url)).getJSONObject("query");
                    // A missing count also reads as 0 and gets the same message.
                    if (query.optInt("count") == 0) {
                        error = new Exception("No weather information found for " + location);
                        return null;
                    }
                    Channel channel = new Channel();
                    // The channel sits at query.results.channel; a missing level throws and is
                    // caught below.
                    channel.populate(query.getJSONObject("results").getJSONObject("channel"));
                    return channel;
                } catch (Exception e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Channel channel) {
                if (channel == null) {
                    listener.serviceFailure(error);
                } else {
                    listener.serviceSuccess(channel);
                }
            }
        }.execute(location);
    }

    /**
     * Blocking, so it is only called from doInBackground; Android rejects network reads on the
     * main thread. The whole body is kept in memory and decoded as UTF-8.
     */
    static String read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read() returns -1 at the end and can fill less than 4096 bytes, so only n bytes are
            // copied each time.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs even when reading or decoding throws, so the stream is always closed.
            in.close();
        }
    }
}
