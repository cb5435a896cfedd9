/*
 * Shows a confirmation screen after the user asks for an insurance, car service, finance or test
 * drive follow-up, and sends that request to the server. onCreate reads the request kind, vehicle
 * id and variant from the launch extras or from saved state. A user with no stored user id is sent
 * to the user details screen; otherwise onCreate starts the background task that matches the kind.
 * Each task shows a full-screen dialog that cannot be cancelled, calls its web service off the UI
 * thread, then closes the dialog and either sets the thank-you text from the reply or shows an
 * alert. The shared progressDialog field lets onDestroy close whichever dialog is still up.
 */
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
import android.widget.ImageView;
import android.widget.TextView;

import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.Webservices;
import com.Melneren.Globe.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceDetailMoreInfoActivity extends AppCompatActivity implements View.OnClickListener {

    Context ctx = this;
    Activity activity = this;
    ImageView back_Iv;
    Bundle extras;
    /**
     * Chooses which of the four tasks onCreate starts. It must equal one of the four exact strings
     * checked there; any other value sends no request and leaves the layout's own text on screen.
     */
    String activity_Type = "";
    /**
     * Only the test drive request sends vehicle_id and varientType; the other three requests send
     * just the stored user id.
     */
    String vehicle_id = "";
    String varientType="";
    boolean isbackpressed = false;
    Toolbar toolbarsdetails;
    TextView title_Tv, thanks_Tv, subheading_Tv;

    SharedPreferences preference;
    // The dialog of the request this screen started, closed with the screen if still up.
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch reads the intent extras, while a recreated screen reads the values that
        // onSaveInstanceState stored, so the request kind survives recreation.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();

            // With no extras all three values stay empty strings, so none of the activity-type
            // branches below matches and no request is sent.
            if (extras == null) {
                activity_Type = "";
                vehicle_id = "";
                varientType="";
            } else {
                // A missing ACTIVITYTYPE key gives null here, and the check below calls equals on
                // it, so callers that pass extras must set this key.
                activity_Type = extras.getString(GlobeToyotaConstants.ACTIVITYTYPE);
                vehicle_id = extras.getString(GlobeToyotaConstants.VEHICLEID);
                varientType = extras.getString(GlobeToyotaConstants.VARIENTTYPE);
            }
        } else {
            // The casts hold because onSaveInstanceState stores these three values as Strings; a
            // null stored there comes back as null here.
            activity_Type = (String) savedInstanceState.getSerializable(GlobeToyotaConstants.ACTIVITYTYPE);
            vehicle_id = (String) savedInstanceState.getSerializable(GlobeToyotaConstants.VEHICLEID);
            varientType = (String) savedInstanceState.getSerializable(GlobeToyotaConstants.VARIENTTYPE);
        }

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_service_detail_more_info);

        // The stored USERID is both the login check below and the id sent with every request.
        preference = ctx.getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, Context.MODE_PRIVATE);

        title_Tv = (TextView) findViewById(R.id.tv_title);
        thanks_Tv = (TextView) findViewById(R.id.tv_thanks);
        subheading_Tv = (TextView) findViewById(R.id.tv_subheading);

        toolbarsdetails = (Toolbar) findViewById(R.id.tooldetails);
        setSupportActionBar(toolbarsdetails);

        GlobeToyotaConstants.open_Sans(ctx, thanks_Tv);
        GlobeToyotaConstants.open_SansBold(ctx, subheading_Tv);

        // An empty user id means no user details have been saved, so the screen hands over to
        // UserdetailsActivity and closes without sending anything.
        if (preference.getString(GlobeToyotaConstants.USERID, "").equals("")) {
            Intent i = new Intent(ctx, UserdetailsActivity.class);
            startActivity(i);
            finish();
        } else if (!preference.getString(GlobeToyotaConstants.USERID, "").equals("")) {
            // Only one task starts per onCreate. Because the saved state also carries
            // activity_Type, a recreated screen runs this chain again and sends its request a
            // second time.
            if (activity_Type.equals("InsuranceActivity")) {
                new InsuranceMoreInfoAsyncTask().execute();
            } else if (activity_Type.equals("CarDetailingServiceActivity")) {
                new MoreInfoAsyncTask().execute();
            } else if (activity_Type.equals("FinanceCarActivity")) {
                new FinanceInfoAsyncTask().execute();
            } else if (activity_Type.equals("TestDriveActivity")) {
                new TestDriveAsyncTask().execute();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate's savedInstanceState branch reads these keys back; a key not stored here would
        // come back there as null.
        outState.putSerializable(GlobeToyotaConstants.ACTIVITYTYPE, activity_Type);
        outState.putSerializable(GlobeToyotaConstants.VEHICLEID, vehicle_id);
        outState.putSerializable(GlobeToyotaConstants.VARIENTTYPE, varientType);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // progressDialog holds the dialog of the last task started. It is null when no task ran,
        // for example when the user id was empty or the activity type matched nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The slide-out-to-bottom animation replaces the default exit transition as the screen
        // closes.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onClick(View view) {

        view.getId();

    }

    /**
     * Sends the insurance request. The three sibling tasks below follow the same steps and differ
     * only in which Webservices method they call; the test drive task also passes extra arguments.
     */
    public class InsuranceMoreInfoAsyncTask extends AsyncTask<Void, Void, String> {
        String wresult;
        boolean online = false;
        /**
         * This dialog belongs to the task and the task closes it in onPostExecute; the outer
         * progressDialog field points to the same object so that onDestroy can reach it.
         */
        ProgressDialog dialog;
        Webservices web;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The anonymous subclass swaps the standard progress layout for full_dialog, stretched
            // across the whole window, so the screen behind is covered while the call runs.
            dialog = new ProgressDialog(ctx, R.style.full_screen_dialog) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.full_dialog);
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                }
            };
            // The dialog cannot be dismissed while the call runs. It is closed in onPostExecute,
            // or in onDestroy when the screen goes first.
            dialog.setCancelable(false);
            dialog.show();
            progressDialog = dialog;
            // Webservices is built here on the UI thread and then used from doInBackground on the
            // worker thread.
            web = new Webservices(ctx);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // When the device is offline, online stays false and wresult stays null, and
                // onPostExecute turns that into the connectivity alert.
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    // The flag is set before the call, so a call that throws still counts as
                    // online: the error alert, not the connectivity one, and no text change.
                    online = true;
                    wresult = web.carInsurance(preference.getString(GlobeToyotaConstants.USERID, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
                wresult = null;
            }
            return wresult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed on every path, before the reply is checked.
            dialog.cancel();
            if (online) {
                if (result != null) {
                    try {
                        // The reply must be a JSON object whose "d" key holds an array with an int
                        // as its first element. A first element of 2 selects the already-requested
                        // text and any other value selects the submitted text. For example,
                        // {"d":[2]} gives the already-with-us text, {"d":[1]} gives the submitted
                        // text, and {"d":[]} runs no pass and leaves the text as it was.
                        JSONArray ja = new JSONObject(result).getJSONArray("d");
                        // Every pass reads element 0, so the text shown depends only on the first
                        // element, however long the array is.
                        for (int j = 0; j < ja.length(); j++) {
                            if (ja.getInt(0) == 2) {
                                thanks_Tv.setText("Your previous request is already with us. Soon our customer care executive will get in touch with you.\n\nToll Free: 1800 000 0100\n(Centeralised call centre)");
                            } else {
                                thanks_Tv.setText("Your request has been submitted.Soon our customer care executive will get in touch with you.\n\nToll Free: 1800 000 0100\n(Centeralised call centre)");
                            }
                        }

                    } catch (Exception e) {
                        // A reply of another shape, such as one with no "d" key or a first element
                        // that is not a number, is only logged here; no alert is shown and the
                        // text stays unchanged.
                        e.printStackTrace();
                    }

                } else {
                    // Reached when the device was online but the call threw or the service
                    // returned null.
                    GlobeToyotaConstants.showAlert("Alert", "Something went wrong .Please Try again latter", ctx, activity);
                }
            } else {

                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);
            }
        }
    }

    /**
     * Same flow as the insurance task, but this one calls carService with the stored user id.
     */
    public class MoreInfoAsyncTask extends AsyncTask<Void, Void, String> {
        String wresult;
        boolean online = false;
        ProgressDialog dialog;
        Webservices web;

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
            dialog.setCancelable(false);
            dialog.show();
            progressDialog = dialog;
            web = new Webservices(ctx);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online = true;
                    wresult = web.carService(preference.getString(GlobeToyotaConstants.USERID, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
                wresult = null;
            }
            return wresult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.cancel();
            if (online) {
                if (result != null) {
                    try {

                        // Expects the same {"d":[...]} reply shape as the insurance task and
                        // produces the same outcomes.
                        JSONArray ja = new JSONObject(result).getJSONArray("d");

                        for (int j = 0; j < ja.length(); j++) {
                            if (ja.getInt(0) == 2) {
                                thanks_Tv.setText("Your previous request is already with us. Soon our customer care executive will get in touch with you.\n\nToll Free: 1800 000 0100\n(Centeralised call centre)");
                            } else {
                                thanks_Tv.setText("Your request has been submitted.Soon our customer care executive will get in touch with you.\n\nToll Free: 1800 000 0100\n(Centeralised call centre)");
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    GlobeToyotaConstants.showAlert("Alert", "Something went wrong .Please Try again latter", ctx, activity);
                }
            } else {

                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);
            }
        }
    }

    /**
     * Same flow again, calling carFinance with the stored user id.
     */
    public class FinanceInfoAsyncTask extends AsyncTask<Void, Void, String> {
        String wresult;
        boolean online = false;
        ProgressDialog dialog;
        Webservices web;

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
            dialog.setCancelable(false);
            dialog.show();
            progressDialog = dialog;
            web = new Webservices(ctx);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online = true;
                    wresult = web.carFinance(preference.getString(GlobeToyotaConstants.USERID, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
                wresult = null;
            }
            return wresult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.cancel();
            if (online) {
                if (result != null) {
                    try {

                        JSONArray ja = new JSONObject(result).getJSONArray("d");

                        for (int j = 0; j < ja.length(); j++) {
                            if (ja.getInt(0) == 2) {
                                thanks_Tv.setText("Your previous request is already with us. Soon our customer care executive will get in touch with you.\n\nToll Free: 1800 000 0100\n(Centeralised call centre)");
                            } else {
                                thanks_Tv.setText("Your request has been submitted.Soon our customer care executive will get in touch with you.\n\nToll Free: 1800 000 0100\n(Centeralised call centre)");
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    GlobeToyotaConstants.showAlert("Alert", "Something went wrong .Please Try again latter", ctx, activity);
                }
            } else {

                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);
            }
        }
    }
    /**
     * Test drive version of the same flow and the only one that also sends vehicle_id and
     * varientType. Those can be null if the launching intent set the activity type but not these
     * keys.
     */
    public class TestDriveAsyncTask extends AsyncTask<Void, Void, String> {
        String wresult;
        boolean online = false;
        ProgressDialog dialog;
        Webservices web;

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
            dialog.setCancelable(false);
            dialog.show();
            progressDialog = dialog;
            web = new Webservices(ctx);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online = true;
                    wresult = web.TestDriveRequest(preference.getString(GlobeToyotaConstants.USERID, ""),vehicle_id,varientType);
                }
            } catch (Exception e) {
                e.printStackTrace();
                wresult = null;
            }
            return wresult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.cancel();
            if (online) {
                if (result != null) {
                    try {
                        // Prints the raw reply to standard output before parsing; parsing and
                        // outcomes then match the other three tasks.
                        System.out.println("--- Test drive result ---" +result);
                        JSONArray ja = new JSONObject(result).getJSONArray("d");

                        for (int j = 0; j < ja.length(); j++) {
                            if (ja.getInt(0) == 2) {
                                thanks_Tv.setText("Your previous request is already with us. Soon our customer care executive will get in touch with you.\n\nToll Free: 1800 000 0100\n(Centeralised call centre)");
                            } else {
                                thanks_Tv.setText("Your request has been submitted.Soon our customer care executive will get in touch with you.\n\nToll Free: 1800 000 0100\n(Centeralised call centre)");
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    GlobeToyotaConstants.showAlert("Alert", "Something went wrong .Please Try again latter", ctx, activity);
                }
            } else {

                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);
            }
        }
    }
}
