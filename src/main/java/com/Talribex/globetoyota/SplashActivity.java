/*
 * Shows the splash layout for about one second and then routes the user. A plain background thread
 * sleeps and then asks SessionManger whether the user is logged in. Logged-in users get two
 * repeating alarms registered and go to HomeActivity, and everyone else goes to LoginActivity. In
 * both cases the splash finishes, so Back does not return to it.
 */
package com.Talribex.globetoyota;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.Talribex.PopUpServices.CheckingNotificationBroadcaster;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.SessionManger;
import com.Talribex.weatherapp.WeatherNotificationBroadcaster;
import com.Melneren.Globe.R;

import java.util.Calendar;

public class SplashActivity extends AppCompatActivity {

    Context ctx = this;
    boolean isbackpressed = false;
    Activity activity = this;
    SharedPreferences preference;
    SessionManger session;
    PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        preference = ctx.getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, Context.MODE_PRIVATE);
        session = new SessionManger(ctx);

        Thread splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                } finally {

                    if (session.isLoggedIn()) {
                        schedulePopUpCheck();
                        scheduleWeather();
                        Intent i = new Intent(ctx, HomeActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(ctx, LoginActivity.class);
                        startActivity(i);
                        finish();
                    }
                }
            }
        };
        splashThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isbackpressed flips on each onResume, so resumes alternate between the push-down and
        // slide transitions, with push-down on the first resume.
        if (isbackpressed) {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            isbackpressed = false;
        } else if (!isbackpressed) {
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            isbackpressed = true;
        }
    }

    /**
     * Registers a repeating RTC_WAKEUP broadcast to CheckingNotificationBroadcaster that fires
     * first at the current time and then every 10000 ms.
     */
    private void schedulePopUpCheck() {
        Calendar calendar = Calendar.getInstance();

        Intent myIntent = new Intent(ctx, CheckingNotificationBroadcaster.class);
        // scheduleWeather also uses request code 0, but the two intents name different receivers,
        // so the PendingIntents stay separate. Scheduling again with the same intent replaces the
        // existing alarm instead of adding a second one.
        pendingIntent = PendingIntent.getBroadcast(ctx,0, myIntent,0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 10000, pendingIntent); // repeats every 10 seconds
    }

    private void scheduleWeather() {
        Calendar calendar = Calendar.getInstance();
        Intent myIntent = new Intent(ctx, WeatherNotificationBroadcaster.class);
        // This overwrites the pendingIntent field, so after both calls the field holds the weather
        // alarm's intent.
        pendingIntent = PendingIntent.getBroadcast(ctx,0, myIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent); // repeats every hour
    }

}
