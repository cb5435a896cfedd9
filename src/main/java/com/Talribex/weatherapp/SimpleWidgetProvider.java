/*
 * Drives a home-screen widget that shows the current weather for the location cached in shared
 * preferences. Each onUpdate stores the context and builds a RemoteViews for the simple_widget
 * layout. When a cached location exists, it asks YahooWeatherService to refresh it. The listener
 * passed to that service fills the icon, temperature, condition and location views and pushes them
 * to the given widget ids. The views and context live in fields so the callback can reach them
 * after onUpdate returns. Tapping the widget rebroadcasts an update for the same ids, which runs
 * onUpdate again.
 */
package com.Talribex.weatherapp;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.Talribex.weatherapp.data.Channel;
import com.Talribex.weatherapp.data.Condition;
import com.Talribex.weatherapp.data.Units;
import com.Talribex.weatherapp.listener.WeatherServiceListener;
import com.Talribex.weatherapp.service.YahooWeatherService;
import com.Melneren.Globe.R;

public class SimpleWidgetProvider extends AppWidgetProvider  implements WeatherServiceListener {
    private YahooWeatherService weatherService;
    private SharedPreferences preferences = null;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        ctx=context;
        // This anonymous listener, not the provider itself, receives the result. It reads
        // remoteViews and ctx from the fields when it runs, which is why remoteViews is assigned
        // below before refreshWeather is called.
        weatherService = new YahooWeatherService(new WeatherServiceListener() {
            @Override
            public void serviceSuccess(Channel channel) {
                System.out.println("-- widget weather channel --"+channel);
                Condition condition = channel.getItem().getCondition();
                Units units = channel.getUnits();
                channel.getItem().getForecast();

                // Maps the condition code to a drawable name, so code 32 becomes "icon_32".
                // getIdentifier returns 0 when the package has no drawable of that name.
                int iconResourceId = ctx.getResources().getIdentifier("icon_" + condition.getCode(), "drawable", ctx.getPackageName());

                remoteViews.setImageViewResource(R.id.weatherIconImageView, iconResourceId);
                remoteViews.setTextViewText(R.id.temperatureTextView,ctx.getString(R.string.temperature_output, condition.getTemperature(), units.getTemperature()));


                remoteViews.setTextViewText(R.id.conditionTextView,condition.getDescription());
                remoteViews.setTextViewText(R.id.locationTextView,channel.getLocation());
                // Within onUpdate's flow this is the only call that hands the views to the
                // widgets. With no cached location, neither the weather nor the click handler set
                // below reaches them.
                appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
            }

            @Override
            public void serviceFailure(Exception exception) {

            }
        });
        remoteViews = new RemoteViews(context.getPackageName(),R.layout.simple_widget);
        String location = preferences.getString(ctx.getString(R.string.pref_cached_location), null);
        if (location != null) {
            // get Weather update
            System.out.println("-- widget weather --"+location);
            weatherService.refreshWeather(location);
        }

        Intent intent = new Intent(context, SimpleWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,appWidgetIds);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras, so it carries the widget ids of the latest call.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_layout, pendingIntent);

    }
    RemoteViews remoteViews ;
    Context ctx ;

    @Override
    public void serviceSuccess(Channel channel) {
        System.out.println("-- widget weather channel --"+channel);
        Condition condition = channel.getItem().getCondition();
        Units units = channel.getUnits();
        channel.getItem().getForecast();

        int iconResourceId = ctx.getResources().getIdentifier("icon_" + condition.getCode(), "drawable", ctx.getPackageName());

        remoteViews.setImageViewResource(R.id.weatherIconImageView, iconResourceId);
        remoteViews.setTextViewText(R.id.temperatureTextView,ctx.getString(R.string.temperature_output, condition.getTemperature(), units.getTemperature()));


        remoteViews.setTextViewText(R.id.conditionTextView,condition.getDescription());
        remoteViews.setTextViewText(R.id.locationTextView,channel.getLocation());

    }

    @Override
    public void serviceFailure(Exception exception) {
        // Shows the failure message briefly, using the context saved by the last onUpdate.
        Toast.makeText(ctx, exception.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
