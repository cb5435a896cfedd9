/*
 * Exercises the two home menus, HomeActivity and HomeActivityAfterRegistration, by laying out
 * their lv_item list, clicking rows and reading which activity each click starts. The static
 * helpers rows, row, tap and alert are also used by the login and registration tests, so their
 * return formats are shared contracts. Tests seed SharedPreferences before building an activity,
 * so each screen starts from the stored badge count, user id and phone number. The SOS test walks
 * both menus through permission granted, permission denied, server unreachable and offline.
 */
package com.Talribex.globetoyota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Melneren.Globe.R;
import com.Talribex.StubServer;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.sharedpref;
import com.Talribex.utils.sharedprefrence;
import com.Talribex.weatherapp.WeatherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserMenusTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /** Lays the menu out tall enough that every row exists, as scrolling would. */
    static ViewGroup rows(Activity a) {
        ViewGroup list = (ViewGroup) a.findViewById(R.id.lv_item);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /**
     * Row index means adapter position. For a RecyclerView the holder is looked up by position;
     * for a plain ViewGroup the child index matches the position only because rows laid every row
     * out from the top, with nothing scrolled away.
     */
    static View row(Activity a, int row) {
        ViewGroup list = rows(a);
        return list instanceof RecyclerView ? ((RecyclerView) list).findViewHolderForAdapterPosition(row).itemView : list.getChildAt(row);
    }

    /**
     * Returns "title -> target". The target is the started activity's short class name with the
     * app package prefix removed, or the literal null when the click started nothing, e.g. "Globe
     * Maps -> null".
     */
    static String tap(Activity a, int row) {
        View item = row(a, row);
        item.performClick();
        // Consumes the started intent so the next tap on the same activity sees only its own
        // result.
        Intent next = shadowOf(a).getNextStartedActivity();
        return ((TextView) item.findViewById(R.id.tv_title)).getText() + " -> "
                + (next == null ? null : next.getComponent().getShortClassName().replace("com.Talribex.globetoyota.", ""));
    }

    /**
     * Returns null for no dialog and also for a ProgressDialog, so a loading spinner is never
     * mistaken for a result message.
     */
    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || d instanceof ProgressDialog ? null : shadowOf(d).getMessage().toString();
    }

    @Test
    public void homeTilesOpenWhatTheyNameAndBadgeShowsCount() throws Exception {
        // The badge count is stored before the activity is built, so the screen starts with it.
        sharedprefrence.set_badge(app.getSharedPreferences(sharedpref.LOGIN_PREFERENCES, 0), 3);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Building HomeActivity requests CALL_PHONE straight away.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(home).getNextStartedActivity(); // the permission request's screen
        assertEquals("3", ((TextView) home.findViewById(R.id.badge)).getText().toString());
        View weather = home.findViewById(R.id.weat);
        assertEquals(View.VISIBLE, weather.getVisibility());
        weather.performClick();
        assertEquals(WeatherActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Index i is the row position. Row 10 is null and skipped because it is the SOS tile,
        // covered by the SOS test.
        String[] expected = {"Globe Privilege Club -> ApplyForCardActivity", "Globe Maps -> null",
                "Car Service Request -> CarServiceRequestListActivity", "Ask For Test Drive -> TestDriveActivity",
                "Buy or Exchange Used Car -> UsedCarActivity", "Finance Your Car -> FinanceCarActivity",
                "Toyota Insurance -> InsuranceActivity", "Car Care -> CarDetailingServiceActivity",
                "Feedback And Rating -> FeedbackActivity", "Contact Us At -> ContactUsActivity", null,
                "Update Your Information -> NewKycActivity"};
        // Each tap consumes its started intent, so rows are checked one at a time against a clean
        // queue.
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] != null) {
                assertEquals(expected[i], tap(home, i));
            }
        }
    }

    @Test
    public void afterRegistrationRowsNeedUserIdThenOpenWhatTheyName() throws Exception {
        Activity menu = Robolectric.buildActivity(HomeActivityAfterRegistration.class).setup().get();
        // Without a stored USERID, every one of rows 0 to 9 leads to UserdetailsActivity; the
        // title is stripped so only the target is compared.
        for (int i = 0; i < 10; i++) {
            assertEquals("row " + i, "UserdetailsActivity", tap(menu, i).replaceAll(".* -> ", ""));
        }
        // commit writes synchronously, so the new activity built on the next line starts with the
        // id already stored.
        app.getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, 0).edit().putString(GlobeToyotaConstants.USERID, "1001").commit();
        menu = Robolectric.buildActivity(HomeActivityAfterRegistration.class).setup().get();
        // With an id, row 0 becomes the profile update and rows 1 to 8 the services; row 9 is SOS,
        // tested separately.
        String[] expected = {"Update Your Information -> NewKycActivity",
                "Car Service Request -> CarServiceRequestListActivity", "Ask For Test Drive -> TestDriveActivity",
                "Buy or Exchange Used Car -> UsedCarActivity", "Finance Your Car -> FinanceCarActivity",
                "Toyota Insurance -> InsuranceActivity", "Car Care -> CarDetailingServiceActivity",
                "Feedback And Rating -> FeedbackActivity", "Contact Us At -> ContactUsActivity"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], tap(menu, i));
        }
    }

    /**
     * Returns the intent the SOS click started, or null when only an alert appeared.
     */
    private Intent sos(Activity a, int row) throws Exception {
        ShadowAlertDialog.reset();
        View item = row(a, row);
        // Checks the title first so a shifted row index fails here rather than producing a
        // misleading call assertion.
        assertEquals("SOS", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
        item.performClick();
        StubServer.await(() -> shadowOf(a).peekNextStartedActivity() != null || alert() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void sosTilesCallTheDealerNumberOrSayWhyNot() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The stored phone number is what the SOS request must send to the server.
        app.getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, 0).edit().putString(GlobeToyotaConstants.USERID, "1001")
                .putString(GlobeToyotaConstants.UESR_PHONE_NO, "9847000009").commit();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Activity after = Robolectric.buildActivity(HomeActivityAfterRegistration.class).setup().get();
        for (Activity a : new Activity[] {home, after}) {
            // SOS is row 10 on HomeActivity and row 9 after registration.
            Intent call = sos(a, a == home ? 10 : 9);
            assertEquals(Intent.ACTION_CALL, call.getAction());
            // With CALL_PHONE granted, both menus place a direct call to the same fixed number.
            assertEquals("tel:04842345678", call.getDataString());
        }
        // Reads only the first recorded SOS request, from the home menu's tap.
        assertEquals("9847000009", StubServer.requests("SOS").getJSONObject(0).getJSONObject("fields").getString("number"));
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        for (Activity a : new Activity[] {home, after}) {
            // Without the permission the app falls back to opening the dialer rather than calling.
            assertEquals(Intent.ACTION_DIAL, sos(a, a == home ? 10 : 9).getAction());
        }
        System.setProperty("globe.server", "http://127.0.0.1:9"); // nothing answers there
        for (Activity a : new Activity[] {home, after}) {
            assertNull(sos(a, a == home ? 10 : 9));
            // When the server cannot be reached, no intent is started and the generic error alert
            // is shown instead.
            assertEquals("Something went wrong .Please Try again latter", alert());
        }
        // Restored before the offline case so that the failure below comes only from missing
        // connectivity.
        System.setProperty("globe.server", StubServer.BASE);

        // A null active network makes the app report no connectivity, again without starting a
        // call.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (Activity a : new Activity[] {home, after}) {
            assertNull(sos(a, a == home ? 10 : 9));
            assertEquals("Please Check Your internet connectivity.", alert());
        }
    }
}
