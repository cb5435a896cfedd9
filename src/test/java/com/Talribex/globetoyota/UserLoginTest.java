/*
 * Drives the sign-in flow end to end under Robolectric, with StubServer started before each test
 * and recording what the app sends. splashRoute launches SplashActivity and reports which screen
 * it opens. login fills LoginActivity's two fields, clicks the button and returns the dialog
 * message, or null when the screen finished without one. The main test runs failing inputs first,
 * then a good login, then checks the stored user, the session, the splash relaunch and the two
 * scheduled alarms.
 */
package com.Talribex.globetoyota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.Melneren.Globe.R;
import com.Talribex.StubServer;
import com.Talribex.utils.SessionManger;
import com.Talribex.utils.sharedpref;
import com.Talribex.utils.sharedprefrence;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /**
     * Builds a fresh SplashActivity each call. getNextStartedActivity consumes the started intent,
     * while peekNextStartedActivity inside the await condition leaves it in place.
     */
    private String splashRoute() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The fixed real-time sleep runs before polling starts, so the await loop only has to wait
        // for the intent itself.
        Thread.sleep(1100);
        StubServer.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashSendsNewUserToLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), splashRoute());
    }

    /**
     * Shared check for a logged-in start: the splash must route to HomeActivity and the
     * application's AlarmManager must hold exactly two alarms, one per broadcaster.
     */
    private void assertHomeWithAlarms() throws Exception {
        assertEquals(HomeActivity.class.getName(), splashRoute());
        List<String> targets = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
        }
        // Exactly two, so a duplicate schedule of either receiver fails here even though both
        // contains checks would pass.
        assertEquals(2, targets.size());
        assertTrue(targets.toString(), targets.contains("com.Talribex.PopUpServices.CheckingNotificationBroadcaster"));
        assertTrue(targets.toString(), targets.contains("com.Talribex.weatherapp.WeatherNotificationBroadcaster"));
    }

    private String login(Activity a, String name, String email) throws Exception {
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_email)).setText(email);
        // Clearing dialogs first means the alert read afterwards belongs to this click and not to
        // an earlier attempt on the same activity.
        ShadowAlertDialog.reset();
        a.findViewById(R.id.ll_login).performClick();
        // Ends on either outcome: the activity finishing (success) or any non-progress alert
        // (rejection).
        StubServer.await(() -> a.isFinishing() || UserMenusTest.alert() != null);
        return UserMenusTest.alert();
    }

    @Test
    public void loginStoresUserAndOpensHomeWithAlarms() throws Exception {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Please enter your name and email.", login(a, "Asha", ""));
        assertEquals("Please enter a valid email address.", login(a, "Asha", "asha@"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("Please Check Your internet connectivity.", login(a, "Asha", "asha@mail.example"));
        // None of the three rejected attempts, empty email, malformed email or offline, may reach
        // the server.
        assertEquals(0, StubServer.requests("login").length());
        assertFalse(new SessionManger(app).isLoggedIn());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Null means no alert appeared, so the await ended because the activity was finishing.
        assertNull(login(a, "Asha", "asha@mail.example"));
        // The server receives the email under the "username" field of the first recorded login
        // request.
        assertEquals("asha@mail.example", StubServer.requests("login").getJSONObject(0).getJSONObject("fields").getString("username"));
        SharedPreferences prefs = app.getSharedPreferences(sharedpref.LOGIN_PREFERENCES, 0);
        assertEquals("Asha", sharedprefrence.get_user_name(prefs));
        assertEquals("asha@mail.example", sharedprefrence.get_user_email(prefs));
        assertTrue(new SessionManger(app).isLoggedIn());
        // A successful login reopens SplashActivity, which, now that the session is logged in,
        // routes to home as checked next.
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertHomeWithAlarms();
    }
}
