/*
 * Covers card lookup in CardNumberEnterActivity and what follows from a saved card. A lookup by
 * card number or by registered mobile number saves the card number and a message into the login
 * preferences, then finishes the screen. A fresh HomeActivity's first tile then opens
 * Privilege_Crad_Activity, which shows the saved card and lists its transactions. Tapping a
 * transaction opens TransactionCompleteView with that entry's details. Refused lookups must leave
 * the preferences untouched and the screen open.
 */
package com.Talribex.globetoyota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Melneren.Globe.R;
import com.Talribex.StubServer;
import com.Talribex.utils.sharedpref;
import com.Talribex.utils.sharedprefrence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CardNumberEnterActivityTest {
    /**
     * Login preferences, read back after each submit to see whether a card was saved.
     */
    SharedPreferences login;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        login = RuntimeEnvironment.getApplication().getSharedPreferences(sharedpref.LOGIN_PREFERENCES, 0);
    }

    /**
     * Builds the screen through setup so its views exist, then fills both fields.
     */
    private CardNumberEnterActivity enter(String card, String mobile) {
        CardNumberEnterActivity a = Robolectric.buildActivity(CardNumberEnterActivity.class).setup().get();
        type(a, card, mobile);
        return a;
    }

    private void type(CardNumberEnterActivity a, String card, String mobile) {
        ((EditText) a.findViewById(R.id.et_cardno)).setText(card);
        ((EditText) a.findViewById(R.id.et_mobile)).setText(mobile);
    }

    /**
     * Keeps the dialog that was shown before the click, so an earlier alert is not mistaken for
     * the new one. Progress dialogs are skipped as well, so the returned text is the submit's own
     * outcome. Example: the empty-field alert stays latest until the card-not-found alert replaces
     * it.
     */
    private String alertOnSubmit(CardNumberEnterActivity a) throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(R.id.btn_submit).performClick();
        StubServer.await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != before && !(d instanceof ProgressDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Looks up from the window's decor view so the same lookup works for an activity and for a
     * list row.
     */
    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Card found → saved; the tile then opens the card screen, which lists the card's transactions. */
    @Test
    public void cardFoundShowsCardAndTransactions() throws Exception {
        CardNumberEnterActivity a = enter("PC100001", "");
        a.findViewById(R.id.btn_submit).performClick();
        // A successful lookup finishes the screen, so finishing is the signal that the reply was
        // handled.
        StubServer.await(a::isFinishing);
        assertEquals(Privilege_Crad_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("PC100001", sharedprefrence.get_cardNo(login));
        assertEquals("success", sharedprefrence.get_message(login));

        // A fresh HomeActivity now sees the saved card, so its first tile leads to the card screen
        // instead of the apply form.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView menu = (RecyclerView) home.findViewById(R.id.lv_item);
        menu.measure(1080, 1920);
        menu.layout(0, 0, 1080, 1920);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Privilege_Crad_Activity.class.getName(), next.getComponent().getClassName());

        Privilege_Crad_Activity card = Robolectric.buildActivity(Privilege_Crad_Activity.class, next).setup().get();
        assertEquals("PC100001", text(card, R.id.tv_cardnumber));
        // The transaction list fills only after its request returns; this card has four rows.
        StubServer.await(() -> {
            RecyclerView rv = (RecyclerView) card.findViewById(R.id.rv_transaction);
            return rv != null && rv.getAdapter().getItemCount() == 4;
        });
        RecyclerView rv = (RecyclerView) card.findViewById(R.id.rv_transaction);
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        // Position 1 is the accessories entry. Its amount is shown with a leading space, a rupee
        // prefix and two decimals, and its icon is checked by the drawable resource it was created
        // from.
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Accessories", text(row, R.id.transactiontype));
        assertEquals(" ₹.1800.00", text(row, R.id.transactionamount));
        assertEquals("2025-09-02 16:05:00", text(row, R.id.transactiontime));
        assertEquals("INV-7002", text(row, R.id.transactioninvoice));
        assertEquals(R.drawable.ass, shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        View insurance = rv.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(R.drawable.insurance, shadowOf(((ImageView) insurance.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());

        // Clicking a row starts TransactionCompleteView. The screen is then built from that
        // captured intent, so every detail shown must have travelled in it.
        insurance.performClick();
        Intent details = shadowOf(card).getNextStartedActivity();
        assertEquals(TransactionCompleteView.class.getName(), details.getComponent().getClassName());
        TransactionCompleteView view = Robolectric.buildActivity(TransactionCompleteView.class, details).setup().get();
        assertEquals("Insurance Renewal", text(view, R.id.trans_action));
        assertEquals("14200.00", text(view, R.id.paid_amount));
        assertEquals("0.00", text(view, R.id.amount_paid));
        assertEquals("142", text(view, R.id.awrd_point));
        assertEquals("INV-7003", text(view, R.id.invoice_number));
        assertEquals("KCH02", text(view, R.id.dealear_code));
        assertEquals("2025-10-21 10:45:00", text(view, R.id.date));
    }

    /** Empty fields and an unknown card are refused with nothing saved; the mobile number finds its card; offline is refused. */
    @Test
    public void refusalsThenCardByMobile() throws Exception {
        CardNumberEnterActivity a = enter("", "");
        assertEquals("Please enter your card number or registered mobile number", alertOnSubmit(a));
        type(a, "PC999999", "");
        assertEquals("Card not found", alertOnSubmit(a));
        // A refused lookup saves nothing, so both values still read as a single space.
        assertEquals(" ", sharedprefrence.get_message(login));
        assertEquals(" ", sharedprefrence.get_cardNo(login));
        assertTrue(!a.isFinishing());

        // A fresh screen with only the mobile number filled in. The request carries it as
        // mobileNumber, and the matching card is saved.
        a = enter("", "9847000002");
        a.findViewById(R.id.btn_submit).performClick();
        StubServer.await(a::isFinishing);
        assertEquals("PC100002", sharedprefrence.get_cardNo(login));
        assertEquals("success", sharedprefrence.get_message(login));
        assertEquals("9847000002", StubServer.requests("cardDetailsByMobile").getJSONObject(0).getJSONObject("fields").getString("mobileNumber"));

        a = enter("PC100001", "");
        // Dropping the active network on this screen's connectivity manager makes the submit stop
        // at the connectivity check.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("Please Check Your internet connectivity.", alertOnSubmit(a));
        // The card saved by the mobile lookup is still stored, so the offline attempt changed
        // nothing.
        assertEquals("PC100002", sharedprefrence.get_cardNo(login));
    }
}
