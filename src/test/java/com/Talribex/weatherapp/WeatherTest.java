/*
 * Checks the weather features against StubServer: the alarm-driven notification, the home-screen
 * widget and WeatherActivity. Each surface reads the place cached under the pref_cached_location
 * key in the default SharedPreferences, or, on the screen, resolves and writes it. The
 * notification path runs in two hops, from WeatherNotificationBroadcaster to a started
 * WeatherNotification service, and runWeatherNotification drives both by hand. Each test waits on
 * StubServer.await for the asynchronous weather result before asserting on views, notifications or
 * toasts.
 */
package com.Talribex.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.Melneren.Globe.R;
import com.Talribex.StubServer;
import com.Talribex.weatherapp.data.LocationResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    Application app;
    SharedPreferences prefs;
    /**
     * The preference key is read from a string resource, so the test writes the same key the app
     * reads.
     */
    String cachedKey;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        cachedKey = app.getString(R.string.pref_cached_location);
    }

    @Test
    public void alarmPostsWeatherForCachedPlaceOnly() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No place is cached yet.
        runWeatherNotification();
        // The sleep and a trivially true await give any background work time to finish, so the
        // zero count below really means no notification was posted.
        Thread.sleep(500);
        StubServer.await(() -> true);
        assertEquals(0, shadowOf(manager).size());

        prefs.edit().putString(cachedKey, "Kozhikode, Kerala, India").commit();
        runWeatherNotification();
        StubServer.await(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("Today's Weather"));
        // For the Kozhikode entry the stub's weather gives 29°C and the icon_28 drawable.
        assertEquals("29\u00B0C", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icon_28, notification.getSmallIcon().getResId());

        prefs.edit().putString(cachedKey, "Kochi, Kerala, India").commit();
        runWeatherNotification();
        // Waits until the first notification's title changes, because a stale Kozhikode title
        // would otherwise satisfy an immediate check.
        StubServer.await(() -> shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith("Showers"));
        assertEquals(R.drawable.icon_11, shadowOf(manager).getAllNotifications().get(0).getSmallIcon().getResId());
    }

    /**
     * Robolectric records the service start but does not run it, so the service is built from that
     * intent and its start command is invoked directly.
     */
    private void runWeatherNotification() {
        new WeatherNotificationBroadcaster().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WeatherNotification.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(WeatherNotification.class, started).create().startCommand(0, 1);
    }

    @Test
    public void widgetShowsWeatherForCachedPlace() throws Exception {
        prefs.edit().putString(cachedKey, "Kozhikode, Kerala, India").commit();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Creating the widget runs SimpleWidgetProvider's update, which fills the views
        // asynchronously; the await waits for non-empty temperature text.
        int id = shadowOf(manager).createWidget(SimpleWidgetProvider.class, R.layout.simple_widget);
        StubServer.await(() -> text(shadowOf(manager).getViewFor(id), R.id.temperatureTextView).length() > 0);
        View widget = shadowOf(manager).getViewFor(id);
        assertEquals("29\u00B0C", text(widget, R.id.temperatureTextView));
        assertEquals("Mostly Cloudy", text(widget, R.id.conditionTextView));
        // The location line shows the cached place without its last part, "Kozhikode, Kerala".
        assertEquals("Kozhikode, Kerala", text(widget, R.id.locationTextView));

        // Cleared so that get(0) below is the broadcast caused by the click.
        shadowOf(app).clearBroadcastIntents();
        widget.performClick();
        Intent update = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        // A click asks for an update of this widget id only.
        assertEquals(id, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
    }

    @Test
    public void screenResolvesLocationCachesPlaceAndShowsWeather() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location near = new Location(LocationManager.NETWORK_PROVIDER);
        near.setLatitude(10.52);
        near.setLongitude(76.22);
        // A last-known network location lets the screen resolve a place without live location
        // updates.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, near);
        WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        StubServer.await(() -> text(screen.getWindow().getDecorView(), R.id.temperatureTextView).length() > 0);
        View root = screen.getWindow().getDecorView();
        assertEquals("31\u00B0C", text(root, R.id.temperatureTextView));
        assertEquals("Sunny", text(root, R.id.conditionTextView));
        assertEquals("Thrissur, Kerala", text(root, R.id.locationTextView));
        // The screen writes the resolved full address into the same cache the notification and
        // widget read.
        assertEquals("Thrissur, Kerala, India", prefs.getString(cachedKey, null));
    }

    @Test
    public void screenAsksForPermissionAndReportsMissingLocationAndUnknownPlace() throws Exception {
        // No permission is granted yet, so building the screen requests ACCESS_FINE_LOCATION.
        WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        int request = shadowOf(screen).getLastRequestedPermission().requestCode;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is delivered by hand with the request code the screen used. With no
        // last-known location set, the screen reports the location as unknown.
        screen.onRequestPermissionsResult(request, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your location is not known yet. Turn on location and try again.", shadowOf(alert).getMessage().toString());

        LocationResult unknown = new LocationResult();
        // A result holding only a formatted address the stub has no weather for.
        unknown.populate(new JSONObject("{\"formatted_address\":\"Atlantis\"}"));
        screen.geocodeSuccess(unknown);
        StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No weather information found for Atlantis", ShadowToast.getTextOfLatestToast());
        // The failed lookup leaves the temperature blank.
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.temperatureTextView));
    }

    /**
     * Reads the text of the TextView with the given id under parent, for activity roots and widget
     * views alike.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
