package com.Talribex.globetoyota;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.Webservices;
import com.Talribex.utils.sharedpref;
import com.Talribex.utils.sharedprefrence;
import com.Melneren.Globe.R;

import org.json.JSONObject;

/**
 * Finds the user's privilege card by its number or by the registered mobile number. A card found
 * is saved in the login preferences, so the menu opens the card screen from then on.
 */
public class CardNumberEnterActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each URL is passed through GlobeToyotaConstants.server before use. CARD_URL is also used by
     * GlobePrivilageActivity to reload the saved card.
     */
    public static final String CARD_URL = "http://privilege.example/api/cardDetails";
    public static final String CARD_MOBILE_URL = "http://privilege.example/api/cardDetailsByMobile";
    // Placeholders for the card server's merchant credentials
    public static final String MERCHANT_ID = "MERCHANT_ID";
    public static final String ACCESS_KEY = "ACCESS_KEY";

    Context ctx = this;
    Activity activity = this;
    Toolbar toolbar;
    EditText cardno_Et, mobile_Et;
    TextView cardno_Tv, mobile_Tv;
    Button submit_Btn;
    SharedPreferences cardprefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_number_enter);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The same LOGIN_PREFERENCES file is read by the card screen's transaction page to find
        // the card number saved here.
        cardprefs = ctx.getSharedPreferences(sharedpref.LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        cardno_Et = (EditText) findViewById(R.id.et_cardno);
        mobile_Et = (EditText) findViewById(R.id.et_mobile);
        cardno_Tv = (TextView) findViewById(R.id.tv_cardno);
        mobile_Tv = (TextView) findViewById(R.id.tv_mobile);
        submit_Btn = (Button) findViewById(R.id.btn_submit);
        submit_Btn.setOnClickListener(this);
        GlobeToyotaConstants.open_Sans(ctx, cardno_Tv);
        GlobeToyotaConstants.open_Sans(ctx, mobile_Tv);
        GlobeToyotaConstants.open_SansBold(ctx, submit_Btn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The card number is used when given, otherwise the mobile number.
                String cardNo = cardno_Et.getText().toString().trim();
                String mobile = mobile_Et.getText().toString().trim();
                // When both fields are filled, the card number wins and the mobile field is
                // ignored. For example, card "1234" with mobile "9800000000" searches by card
                // only.
                if (cardNo.length() > 0) {
                    new GetCard(false, cardNo).execute();
                } else if (mobile.length() > 0) {
                    new GetCard(true, mobile).execute();
                } else {
                    // Both fields are trimmed first, so input of only spaces counts as empty and
                    // ends up at this alert.
                    GlobeToyotaConstants.showAlert("Alert", "Please enter your card number or registered mobile number", ctx, activity);
                }
                break;
        }
    }

    /**
     * Asks the card server for the card; on success saves its number and opens the card screen.
     */
    private class GetCard extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;
        Webservices web;
        String wresult;
        /**
         * Set only once the connectivity check passes, so onPostExecute can tell being offline
         * apart from a failed or refused request.
         */
        boolean online = false;
        boolean byMobile;
        String value;

        GetCard(boolean byMobile, String value) {
            this.byMobile = byMobile;
            this.value = value;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ctx, R.style.full_screen_dialog) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.full_dialog);
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            };
            // The dialog cannot be dismissed by the user while the request runs. onPostExecute
            // cancels it before any other step, on every path.
            dialog.setCancelable(false);
            dialog.show();
            web = new Webservices(CardNumberEnterActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online = true;
                    if (byMobile) {
                        wresult = web.globe_previlage_contact(GlobeToyotaConstants.server(CARD_MOBILE_URL), value, MERCHANT_ID, ACCESS_KEY);
                    } else {
                        wresult = web.globe_previlage(GlobeToyotaConstants.server(CARD_URL), value, MERCHANT_ID, ACCESS_KEY);
                    }
                }
            } catch (Exception e) {
                // A thrown request becomes a null result, which onPostExecute reports with the
                // default message.
                e.printStackTrace();
                wresult = null;
            }
            return wresult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.cancel();
            if (!online) {
                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);
                return;
            }
            // This default is shown when the reply is null or unparsable, lacks "status", or
            // reports failure without a "message" field.
            String message = "Something went wrong .Please Try again latter";
            try {
                JSONObject object = new JSONObject(result);
                if (object.getString("status").equals("success")) {
                    // The number stored is the one in the reply, not the typed value, so a lookup
                    // by mobile also saves the card number itself.
                    sharedprefrence.set_cardNo(cardprefs, object.getString("cardNo"));
                    sharedprefrence.set_message(cardprefs, "success");
                    startActivity(new Intent(ctx, Privilege_Crad_Activity.class));
                    // Finishing keeps this entry screen off the back stack once a card has been
                    // found.
                    finish();
                    return;
                }
                // optString keeps the default text when the reply has no "message".
                message = object.optString("message", message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GlobeToyotaConstants.showAlert("Alert", message, ctx, activity);
        }
    }
}
