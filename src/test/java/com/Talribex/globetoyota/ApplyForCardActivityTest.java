/*
 * Drives the card application path end to end under Robolectric. Login and contact details are
 * written to shared preferences first. Then HomeActivity's first tile is tapped, the
 * ApplyForCardActivity it starts is built from the captured intent, and the apply and card buttons
 * are pressed in turn. StubServer logs the globecardemail request, whose fields must carry the
 * stored name, email and contact number.
 */
package com.Talribex.globetoyota;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;

import com.Melneren.Globe.R;
import com.Talribex.StubServer;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.sharedpref;
import com.Talribex.utils.sharedprefrence;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ApplyForCardActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that requests made by the screens can later be read back with
        // StubServer.requests.
        StubServer.start();
    }

    /** Tile 0 with no card → apply form → globecardemail with the stored user → thank-you; card button → card entry. */
    @Test
    public void privilegeTileAppliesForCard() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences login = app.getSharedPreferences(sharedpref.LOGIN_PREFERENCES, 0);
        sharedprefrence.set_user_name(login, "Arun Kumar");
        sharedprefrence.set_user_email(login, "arun@mail.example");
        // The contact number lives in a different preferences file from the name and email, and
        // the request's number field must match the value stored here.
        app.getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, 0).edit()
                .putString(GlobeToyotaConstants.USER_CONTACT_NO, "9847000001").commit();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.lv_item);
        // Plain ints passed as measure specs carry UNSPECIFIED mode. Measuring and laying out
        // gives the RecyclerView bound view holders; without this,
        // findViewHolderForAdapterPosition(0) returns null.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ApplyForCardActivity.class.getName(), next.getComponent().getClassName());

        ApplyForCardActivity apply = Robolectric.buildActivity(ApplyForCardActivity.class, next).setup().get();
        apply.findViewById(R.id.applyButton).performClick();
        // ProgressDialog extends AlertDialog, so while the request runs the latest alert is the
        // progress dialog. Waiting until it is something else lets the reply's alert be read.
        StubServer.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you ! We will  get Back to you soon", shadowOf(alert).getMessage().toString());
        JSONObject sent = StubServer.requests("globecardemail").getJSONObject(0).getJSONObject("fields");
        assertEquals("Arun Kumar", sent.getString("name"));
        assertEquals("arun@mail.example", sent.getString("email"));
        assertEquals("9847000001", sent.getString("number"));

        apply.findViewById(R.id.cardButton).performClick();
        assertEquals(CardNumberEnterActivity.class.getName(),
                shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
    }
}
