/*
 * Checks registration on UserdetailsActivity: form validation, the request sent to StubServer, the
 * code texted to the stub inbox and code verification. The type, tap and pick helpers drive the
 * screen; tap returns the resulting alert message, or null when an activity started instead. The
 * test has to wait for the vehicle list to load before picking from it. It then passes through
 * SmsStatus, which switches the screen from the form to the verification panel, and only a
 * matching code writes the user into GLOBETOYOTAPREF.
 */
package com.Talribex.globetoyota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.Melneren.Globe.R;
import com.Talribex.StubServer;
import com.Talribex.utils.GlobeToyotaConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
public class UserRegistrationTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clears earlier dialogs so the message returned comes from this click; the wait ends on
     * either an alert or a started activity.
     */
    static String tap(Activity a, int id) throws Exception {
        ShadowAlertDialog.reset();
        a.findViewById(id).performClick();
        StubServer.await(() -> UserMenusTest.alert() != null || shadowOf(a).peekNextStartedActivity() != null);
        return UserMenusTest.alert();
    }

    /**
     * Clicking the field opens a list dialog; item is the zero-based row clicked in it.
     */
    static void pick(Activity a, int id, int item) {
        a.findViewById(id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void registrationSendsCodeAndStoresUserOnlyWhenItMatches() throws Exception {
        UserdetailsActivity a = Robolectric.buildActivity(UserdetailsActivity.class).setup().get();
        // The vehicle choices load asynchronously, and pick on tv_vehicle needs them present.
        StubServer.await(() -> a.vehicles != null);

        assertEquals("Fill in the required fields.", tap(a, R.id.ll_register));
        type(a, R.id.et_name, "Ravi Nair");
        type(a, R.id.et_mobile, "98470000");
        type(a, R.id.et_cfs, "04952700000");
        type(a, R.id.et_email, "ravi@mail.example");
        type(a, R.id.et_vehicleno, "KL-11-AB-1234");
        pick(a, R.id.tv_location, 1);
        pick(a, R.id.tv_vehicle, 2);
        // An 8-digit mobile number is rejected, and the next line proves nothing was sent.
        assertTrue(tap(a, R.id.ll_register).startsWith("Please enter a valid 10 digit mobile number."));
        assertEquals(0, StubServer.requests("registration").length());

        type(a, R.id.et_mobile, "9847000010");
        ShadowAlertDialog.reset();
        // Clicked directly rather than through tap, because success starts an activity and tap's
        // alert result would just be null.
        a.findViewById(R.id.ll_register).performClick();
        StubServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        JSONObject sent = StubServer.requests("registration").getJSONObject(0).getJSONObject("fields");
        // The exact JSON fixes field order and types. Picking list item 1 gives location_id "2"
        // and item 2 gives vehicle_id "3", both sent as strings.
        assertEquals("{\"name\":\"Ravi Nair\",\"mobile\":\"9847000010\",\"cfs\":\"04952700000\",\"location_id\":\"2\",\"vehicle_id\":\"3\","
                + "\"registration_number\":\"KL-11-AB-1234\",\"email\":\"ravi@mail.example\"}", sent.toString());
        // Reads the SMS the stub received for this number and pulls out the four digits between
        // "code: " and the period.
        Matcher m = Pattern.compile("code: (\\d{4})\\.").matcher(
                new JSONObject(StubServer.call("GET", "/smpp/inbox?to=9847000010")).getString("text"));
        assertTrue(m.find());
        String code = m.group(1);

        Intent status = shadowOf(a).getNextStartedActivity();
        assertEquals(SmsStatus.class.getName(), status.getComponent().getClassName());
        // SmsStatus is built with the intent the app started, and its toast confirms the send.
        Robolectric.buildActivity(SmsStatus.class, status).setup();
        assertEquals("Message successfully Sent to 9847000010", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_verification).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_form).getVisibility());

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, 0);
        // Picks a code sure to differ: "1001" if the real code is "1000", otherwise "1000".
        type(a, R.id.et_code, code.equals("1000") ? "1001" : "1000");
        assertTrue(tap(a, R.id.ll_verify).startsWith("The verification code is wrong."));
        // A wrong code must leave no user id stored.
        assertFalse(prefs.contains(GlobeToyotaConstants.USERID));

        type(a, R.id.et_code, code);
        a.findViewById(R.id.ll_verify).performClick();
        assertEquals(HomeActivityAfterRegistration.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // 1001 and 5001 are the ids the stub returns; they are stored as USERID and
        // REGISTRATION_ID.
        assertEquals("1001 5001", prefs.getString(GlobeToyotaConstants.USERID, "") + " " + prefs.getString(GlobeToyotaConstants.REGISTRATION_ID, ""));
        // The vehicle and location ids from the form are stored as ints 3 and 2, while the other
        // details stay strings.
        assertEquals("Ravi Nair 9847000010 04952700000 KL-11-AB-1234 3 2", prefs.getString(GlobeToyotaConstants.USER_NAME, "") + " "
                + prefs.getString(GlobeToyotaConstants.UESR_PHONE_NO, "") + " " + prefs.getString(GlobeToyotaConstants.USER_CONTACT_NO, "") + " "
                + prefs.getString(GlobeToyotaConstants.USER_VEHICLE_NO, "") + " " + prefs.getInt(GlobeToyotaConstants.USER_VEHICLE_ID, 0) + " "
                + prefs.getInt(GlobeToyotaConstants.USER_LOCATION_ID, 0));
    }
}
