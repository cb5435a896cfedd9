/*
 * Exercises the enquiry, feedback and contact screens, each reached by tapping a HomeActivity tile
 * through openTile. Enquiry screens hand off to ServiceDetailMoreInfoActivity, which sends a
 * request tagged with the customer id written by storeUser and shows one of two thank-you texts.
 * The enquiry helper runs that hand-off twice and expects the StubServer log to hold both
 * requests. The feedback test checks validation alerts and that a low rating changes both the form
 * and the request kind. The contact test checks list rows, call and map intents, and the offline
 * case.
 */
package com.Talribex.globetoyota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.Melneren.Globe.R;
import com.Talribex.StubServer;
import com.Talribex.utils.GlobeToyotaConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J15-J19: the enquiry, feedback and contact screens, each opened from its HomeActivity tile. */
@RunWith(RobolectricTestRunner.class)
public class EnquiriesTest {
    /**
     * Both texts begin with "Your", which is what requestMoreInfo waits for before the caller
     * tells them apart.
     */
    static final String SUBMITTED = "Your request has been submitted.";
    static final String PENDING = "Your previous request is already with us.";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /** Taps HomeActivity's row and builds the screen it starts. */
    static <T extends Activity> T openTile(int row, Class<T> screen) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.lv_item);
        // EXACTLY specs with a 20000-pixel height make the RecyclerView lay out every tile at
        // once, so rows as far down as 9 have view holders. With a screen-sized height, lower rows
        // would not be bound and the lookup would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Writes only the user id. Its value comes back as customer_id in the fields that the enquiry
     * and feedback requests send.
     */
    static void storeUser() {
        RuntimeEnvironment.getApplication().getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, 0)
                .edit().putString(GlobeToyotaConstants.USERID, "1001").commit();
    }

    /** Taps "Request More Info" and returns the text the more-info screen ends with. */
    static String requestMoreInfo(Activity offer, String type) throws Exception {
        // The started intent must carry the calling screen's simple name as ACTIVITYTYPE.
        offer.findViewById(R.id.ll_requestmoreinfo).performClick();
        Intent next = shadowOf(offer).getNextStartedActivity();
        assertEquals(type, next.getStringExtra(GlobeToyotaConstants.ACTIVITYTYPE));
        ServiceDetailMoreInfoActivity info = Robolectric.buildActivity(ServiceDetailMoreInfoActivity.class, next).setup().get();
        TextView thanks = (TextView) info.findViewById(R.id.tv_thanks);
        // The thank-you text is filled in after the reply. Waiting on the shared prefix covers
        // both the submitted and the already-pending outcomes.
        StubServer.await(() -> thanks.getText().toString().startsWith("Your"));
        return thanks.getText().toString();
    }

    /** Both requests of one kind reach the stand-in: first "submitted", then "already with us". */
    static void enquiry(int row, Class<? extends Activity> screen, String kind) throws Exception {
        storeUser();
        Activity offer = openTile(row, screen);
        // Calls the same offer screen twice. The first request is accepted and the second, for the
        // same customer and kind, is answered as pending. Both are still logged, hence the count
        // of 2.
        assertTrue(requestMoreInfo(offer, screen.getSimpleName()).startsWith(SUBMITTED));
        assertTrue(requestMoreInfo(offer, screen.getSimpleName()).startsWith(PENDING));
        assertEquals(2, StubServer.requests(kind).length());
        assertEquals("1001", StubServer.requests(kind).getJSONObject(0).getJSONObject("fields").getString("customer_id"));
    }

    static String alertText() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty string instead of null when no alert was shown or the alert has no
        // message, so awaitAlert can compare with equals.
        return alert == null || shadowOf(alert).getMessage() == null ? "" : shadowOf(alert).getMessage().toString();
    }

    static void awaitAlert(String message) throws Exception {
        StubServer.await(() -> alertText().equals(message));
    }

    @Test
    public void financeEnquiry() throws Exception {
        FinanceCarActivity finance = openTile(5, FinanceCarActivity.class);
        assertEquals("Finance Your Car", ((TextView) finance.findViewById(R.id.tv_heading)).getText().toString());
        // Without a registered user the more-info screen sends nothing and asks for registration.
        finance.findViewById(R.id.ll_requestmoreinfo).performClick();
        // Built from the intent the finance screen started; storeUser has not run yet, so no user
        // id is stored.
        Activity info = Robolectric.buildActivity(ServiceDetailMoreInfoActivity.class,
                shadowOf(finance).getNextStartedActivity()).setup().get();
        assertEquals(UserdetailsActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());

        // Only now is the user stored, so the enquiry helper's requests are actually sent.
        enquiry(5, FinanceCarActivity.class, "requestFinanceInfo");
    }

    @Test
    public void carCareEnquiry() throws Exception {
        enquiry(7, CarDetailingServiceActivity.class, "requestVASInfo");
    }

    @Test
    public void insuranceListAndEnquiry() throws Exception {
        storeUser();
        InsuranceActivity insurance = openTile(6, InsuranceActivity.class);
        // The scheme list gets its adapter once the reply arrives, so the adapter being set is the
        // wait condition.
        ListView list = (ListView) insurance.findViewById(R.id.mainCont);
        StubServer.await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Zero Depreciation", ((TextView) row.findViewById(R.id.tv_scheme)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_details)).getText().toString().startsWith("Full claim"));
        // a scrolled list hands the row back for another scheme
        assertEquals("Third Party Liability", ((TextView) list.getAdapter().getView(2, row, list).findViewById(R.id.tv_scheme)).getText().toString());
        assertTrue(requestMoreInfo(insurance, "InsuranceActivity").startsWith(SUBMITTED));
        assertEquals(1, StubServer.requests("requestInsuranceInfo").length());

        // turning the phone re-creates the more-info screen, which asks again
        insurance.findViewById(R.id.ll_requestmoreinfo).performClick();
        ActivityController<ServiceDetailMoreInfoActivity> info = Robolectric.buildActivity(ServiceDetailMoreInfoActivity.class,
                shadowOf(insurance).getNextStartedActivity()).setup();
        TextView before = (TextView) info.get().findViewById(R.id.tv_thanks);
        StubServer.await(() -> before.getText().toString().startsWith("Your"));
        // recreate destroys the activity and rebuilds it from the same intent, so the view must be
        // looked up again through info.get().
        info.recreate();
        TextView thanks = (TextView) info.get().findViewById(R.id.tv_thanks);
        StubServer.await(() -> thanks.getText().toString().startsWith("Your"));
        assertTrue(thanks.getText().toString().startsWith(PENDING));
        // Three requests in all: one from requestMoreInfo, one from the first more-info screen and
        // one from its recreated instance. That is why the recreated instance sees the pending
        // reply.
        assertEquals(3, StubServer.requests("requestInsuranceInfo").length());
        // a screen that goes while it still asks takes its dialog with it
        insurance.findViewById(R.id.ll_requestmoreinfo).performClick();
        // Only create is run, not setup, so the screen's request is still outstanding when destroy
        // is called. The dialog captured just before must no longer be showing afterwards.
        ActivityController<ServiceDetailMoreInfoActivity> left = Robolectric.buildActivity(ServiceDetailMoreInfoActivity.class,
                shadowOf(insurance).getNextStartedActivity()).create();
        Dialog asking = ShadowDialog.getLatestDialog();
        left.destroy();
        assertFalse(asking.isShowing());
    }

    /**
     * Sets the form's three inputs. An empty string leaves a field blank for the validation
     * checks.
     */
    static void fill(Activity a, String subject, String message, float rating) {
        ((EditText) a.findViewById(R.id.et_subject)).setText(subject);
        ((EditText) a.findViewById(R.id.et_message)).setText(message);
        ((RatingBar) a.findViewById(R.id.rb_rating)).setRating(rating);
    }

    @Test
    public void feedbackAndRating() throws Exception {
        storeUser();
        FeedbackActivity feedback = openTile(8, FeedbackActivity.class);
        View submit = feedback.findViewById(R.id.ll_submit);
        submit.performClick();
        assertEquals("Please enter Subject.", alertText());
        fill(feedback, "Service", "", 4);
        submit.performClick();
        assertEquals("Please enter Message.", alertText());

        fill(feedback, "Service", "Quick and friendly.", 4);
        // A rating of 4 keeps the reason field hidden; later in the test a rating of 2 reveals it.
        assertEquals(View.GONE, feedback.findViewById(R.id.et_reason).getVisibility());
        submit.performClick();
        awaitAlert("Thank you for your valuable feedback.");
        JSONObject sent = StubServer.requests("feedbacks").getJSONObject(0).getJSONObject("fields");
        // The rating is sent as text, so 4f arrives as "4".
        assertEquals("4", sent.getString("rating"));
        assertEquals("1001", sent.getString("customer_id"));
        // Dismissing the thank-you alert through its positive button finishes the feedback screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServer.await(feedback::isFinishing);

        // A low rating asks for a reason and sends it to feedbackreson instead.
        FeedbackActivity low = openTile(8, FeedbackActivity.class);
        fill(low, "Delivery", "Car came late.", 2);
        EditText reason = (EditText) low.findViewById(R.id.et_reason);
        assertEquals(View.VISIBLE, reason.getVisibility());
        low.findViewById(R.id.ll_submit).performClick();
        assertEquals("Please tell us the reason for your rating.", alertText());
        reason.setText("Waited two weeks");
        low.findViewById(R.id.ll_submit).performClick();
        awaitAlert("Thank you for your valuable feedback.");
        // The low rating goes to feedbackreson with the reason, and with the rating under the name
        // rate. The feedbacks count staying at 1 shows it was not sent there as well.
        sent = StubServer.requests("feedbackreson").getJSONObject(0).getJSONObject("fields");
        assertEquals("Waited two weeks", sent.getString("reason"));
        assertEquals("2", sent.getString("rate"));
        assertEquals(1, StubServer.requests("feedbacks").length());
    }

    /**
     * Clicks a view inside a list row and returns the intent the activity started because of that
     * click.
     */
    static Intent tap(Activity a, View row, int id) {
        row.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void contactUsListCallsAndMap() throws Exception {
        ContactUsActivity contact = openTile(9, ContactUsActivity.class);
        ListView list = (ListView) contact.findViewById(R.id.lv_contact);
        StubServer.await(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        // Row 1 has no insurance number, which is shown as NA after the label.
        View kochi = adapter.getView(1, null, list);
        assertEquals("Kochi", ((TextView) kochi.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("Insurance :NA", ((TextView) kochi.findViewById(R.id.tv_insurancephone)).getText().toString());

        View first = adapter.getView(0, null, list);
        // Each phone field starts an ACTION_CALL intent with a tel: URI of its own number. The
        // location field instead starts an ACTION_VIEW map intent for the row's city.
        Intent call = tap(contact, first, R.id.tv_salesphone);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0495-2700101", call.getDataString());
        assertEquals("tel:0495-2700102", tap(contact, first, R.id.tv_servicephone).getDataString());
        assertEquals("tel:0495-2700103", tap(contact, first, R.id.tv_insurancephone).getDataString());
        Intent map = tap(contact, first, R.id.tv_location);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://maps.example/?q=Kozhikode", map.getDataString());

        // Offline: the connectivity alert and no list.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The application-wide connectivity manager is changed, so every screen built afterwards
        // sees no active network, including the second HomeActivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        ContactUsActivity offline = openTile(9, ContactUsActivity.class);
        awaitAlert("Please Check Your internet connectivity.");
        // Offline, the screen never sets an adapter on its list.
        assertNull(((ListView) offline.findViewById(R.id.lv_contact)).getAdapter());
    }
}
