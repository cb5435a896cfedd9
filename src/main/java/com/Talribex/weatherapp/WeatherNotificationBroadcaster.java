/*
 * Starts the WeatherNotification service for every broadcast it receives, ignoring the intent's
 * action and extras, and keeps the last context in a field.
 */
package com.Talribex.weatherapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WeatherNotificationBroadcaster extends BroadcastReceiver {
    Context ctx;
    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println(" ---- Starting servie --- ");
        ctx =context;
        Intent ser = new Intent(context, WeatherNotification.class);
        context.startService(ser);

    }
}
