/*
 * Runs in the background to fetch the weather for the cached location and post it as a
 * notification. Each start command loads shared preferences and launches an AsyncTask. The task's
 * background step builds a YahooWeatherService with its own listener and requests a refresh. On
 * success the listener turns the condition code into an icon, posts a notification that opens
 * WeatherActivity when tapped, and stops the service; on failure it only stops the service.
 * Preferences must be loaded in onStartCommand before the task starts, because the task reads
 * them.
 */
package com.Talribex.weatherapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v7.app.NotificationCompat;

import com.Talribex.weatherapp.data.Channel;
import com.Talribex.weatherapp.data.Condition;
import com.Talribex.weatherapp.data.Units;
import com.Talribex.weatherapp.listener.WeatherServiceListener;
import com.Talribex.weatherapp.service.YahooWeatherService;
import com.Melneren.Globe.R;

public class WeatherNotification extends Service{
    private YahooWeatherService weatherService;
    private SharedPreferences preferences = null;
    /**
     * The service itself serves as the Context. It is only used from onStartCommand onward, after
     * the system has attached it.
     */
    Context ctx = WeatherNotification.this;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when started, as the
        // broadcaster does.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);

        System.out.println(" ---- getting  --- ");
        new loadwather().execute();

        // START_STICKY asks the system to recreate the service after its process is killed. The
        // intent argument is never read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }




    private void shownotification(int iconResourceId,Condition condition,Units units) {
        String we= "Today's Weather  "+condition.getDescription();
        // Formats temperature and unit with the temperature_output string, the same one the widget
        // uses.
        String te = getString(R.string.temperature_output, condition.getTemperature(), units.getTemperature());
        String s = we+"  " +te;
        NotificationCompat.Builder mBuilder =
                (NotificationCompat.Builder) new NotificationCompat.Builder(ctx)
                        .setSmallIcon(iconResourceId)
                        .setContentTitle(we)
                        .setTicker("Sample Motors")
                        .setContentText(te);
// Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(ctx, WeatherActivity.class);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(ctx,0,resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new weather notification replace the previous one instead of
        // adding another.
        mNotificationManager.notify(0, mBuilder.build());

    }

    /**
     * Moves the lookup off the main thread. Each start command creates a new task, and each
     * callback stops the whole service through stopSelf().
     */
    private class loadwather extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... params) {
            System.out.println(" ---- getting weatherssssmm --- ");
            WeatherServiceListener listener = new WeatherServiceListener() {
                @Override
                public void serviceSuccess(Channel channel) {
                    System.out.println(" ---- getting weatherssss --- ");
                    Condition condition = channel.getItem().getCondition();
                    Units units = channel.getUnits();
                    channel.getItem().getForecast();

                    // Builds a drawable name such as "icon_32" from the condition code; a missing
                    // drawable yields 0.
                    int iconResourceId = ctx.getResources().getIdentifier("icon_" + condition.getCode(), "drawable", ctx.getPackageName());

                    shownotification(iconResourceId,condition,units);
                    stopSelf();
                }

                @Override
                public void serviceFailure(Exception exception) {

                    System.out.println(" ---- serice failed --- ");
                    stopSelf();
                }
            };
            weatherService = new YahooWeatherService(listener);
            String location = preferences.getString(getString(R.string.pref_cached_location), null);
            // With no cached location, nothing is requested, no notification is posted and the
            // service stops.
            if (location != null) {
                // get Weather update
                System.out.println("-- widget weather --"+location);
                weatherService.refreshWeather(location);
            } else {
                stopSelf();
            }
            return null;
        }
    }
}
