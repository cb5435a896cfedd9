/*
 * Shows the current weather for the device's place through a chain of callbacks. onCreate sets up
 * the views and both services, then calls getLocation directly or after the location permission
 * answer. getLocation checks the network, takes the last known fix, shows a full-screen progress
 * dialog and starts geocoding. geocodeSuccess saves the place and starts the weather request;
 * serviceSuccess fills the views, and either failure shows a toast. The services call back on the
 * main thread, so views are touched there, and the progress dialog stays up from getLocation until
 * the last callback of the chain hides it.
 */
package com.Talribex.weatherapp;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.weatherapp.data.Channel;
import com.Talribex.weatherapp.data.Condition;
import com.Talribex.weatherapp.data.LocationResult;
import com.Talribex.weatherapp.data.Units;
import com.Talribex.weatherapp.listener.GeocodingServiceListener;
import com.Talribex.weatherapp.listener.WeatherServiceListener;
import com.Talribex.weatherapp.service.GeocodingService;
import com.Talribex.weatherapp.service.YahooWeatherService;
import com.Melneren.Globe.R;

/**
 * The weather screen the weather notification opens: the device's last known location is turned
 * into a place by the geocoding server, the place is cached for the widget and the notification,
 * and its current weather is shown.
 */
public class WeatherActivity extends AppCompatActivity implements GeocodingServiceListener, WeatherServiceListener {
    private static final int REQUEST_LOCATION = 1;
    /**
     * Both refer to this activity; they keep the outer instance reachable by name from the
     * anonymous classes below.
     */
    Context ctx = this;
    Activity activity = this;
    ImageView weatherIconImageView;
    TextView temperatureTextView;
    TextView conditionTextView;
    TextView locationTextView;
    YahooWeatherService weatherService;
    GeocodingService geocodingService;
    SharedPreferences preferences;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back arrow only closes this screen; no result is set.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        weatherIconImageView = (ImageView) findViewById(R.id.weatherIconImageView);
        temperatureTextView = (TextView) findViewById(R.id.temperatureTextView);
        conditionTextView = (TextView) findViewById(R.id.conditionTextView);
        locationTextView = (TextView) findViewById(R.id.locationTextView);
        // The temperature gets the bold face and the two text lines the regular one.
        GlobeToyotaConstants.open_SansBold(ctx, temperatureTextView);
        GlobeToyotaConstants.open_Sans(ctx, conditionTextView);
        GlobeToyotaConstants.open_Sans(ctx, locationTextView);

        // The default preferences, not the GLOBETOYOTAPREF file; the cached place is written here.
        preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The activity is the listener of both services, which keep it and call back into it when
        // their tasks finish.
        weatherService = new YahooWeatherService(this);
        geocodingService = new GeocodingService(this);

        // Without the permission nothing is loaded here; getLocation waits for the user's answer.
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            getLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION) {
            // An empty result array comes back when the request is interrupted, which is treated
            // like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                GlobeToyotaConstants.showAlert("Alert", "Allow location access to see the weather for your place.", ctx, activity);
            }
        }
    }

    /**
     * Last known location, GPS first, then the network provider; resolved to a place off the main
     * thread by the geocoding service.
     */
    private void getLocation() {
        // Checked first so no progress dialog is shown and no task is started while offline.
        if (!GlobeToyotaConstants.isOnline(ctx)) {
            GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // A SecurityException, if the permission is gone by now, leaves location null and leads to
        // the alert below.
        try {
            // Only the last known fix is used and no fresh one is requested, so it can be old; the
            // network provider is asked only when GPS has none.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (location == null) {
            GlobeToyotaConstants.showAlert("Alert", "Your location is not known yet. Turn on location and try again.", ctx, activity);
            return;
        }
        // Hidden by geocodeFailure, serviceFailure or serviceSuccess; geocodeSuccess leaves it up
        // because the weather request follows.
        showProgress();
        geocodingService.refreshLocation(location);
    }

    private void showProgress() {
        // A full-screen style and layout cover the screen; with setCancelable(false) the user
        // cannot dismiss it while the requests run.
        dialog = new ProgressDialog(ctx, R.style.full_screen_dialog) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.full_dialog);
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        };
        dialog.setCancelable(false);
        dialog.show();
    }

    private void hideProgress() {
        // Null when no request was ever started.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    public void geocodeSuccess(LocationResult locationResult) {
        String place = locationResult.getAddress();
        // The widget and the weather notification read this place.
        preferences.edit().putString(getString(R.string.pref_cached_location), place).commit();
        // The same place string is the weather query; the progress dialog stays until the weather
        // callback.
        weatherService.refreshWeather(place);
    }

    @Override
    public void geocodeFailure(Exception exception) {
        hideProgress();
        Toast.makeText(ctx, exception.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void serviceSuccess(Channel channel) {
        hideProgress();
        Condition condition = channel.getItem().getCondition();
        Units units = channel.getUnits();
        // 0 (no image) when there is no icon_<code> drawable for this condition.
        int iconResourceId = getResources().getIdentifier("icon_" + condition.getCode(), "drawable", getPackageName());
        weatherIconImageView.setImageResource(iconResourceId);
        // The temperature_output format gets the integer temperature and the unit string, for
        // example 24 and "C".
        temperatureTextView.setText(getString(R.string.temperature_output, condition.getTemperature(), units.getTemperature()));
        conditionTextView.setText(condition.getDescription());
        locationTextView.setText(channel.getLocation());
    }

    @Override
    public void serviceFailure(Exception exception) {
        hideProgress();
        Toast.makeText(ctx, exception.getMessage(), Toast.LENGTH_LONG).show();
    }
}
