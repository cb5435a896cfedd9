/*
 * Collects a new customer's details, registers them with the server and confirms the mobile number
 * with a one-time code before saving anything locally. onCreate starts GetLocations, whose success
 * starts GetVehicles; both fill the arrays behind the two picker dialogs, and the picked ids go
 * into selectedLocation and selectedVehicle. The register button validates the form and runs
 * RegistrationAsyncTask, which reads the entered values from the activity's fields on its worker
 * thread. The verify button has something to compare only after that task copies the ids and code
 * into the activity. A match writes everything to the preferences and opens the next screen.
 */
package com.Talribex.globetoyota;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.Webservices;
import com.Melneren.Globe.R;

import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registration: name, mobile, preferred contact number, email, location, vehicle and its
 * registration number go to the server; a verification code is then sent by SMS, and only when
 * the user types it back is the user stored and HomeActivityAfterRegistration opened.
 */
public class UserdetailsActivity extends AppCompatActivity implements View.OnClickListener {

    Context ctx = this;
    Activity activity = this;
    /**
     * The app-wide preferences file the verify step writes the registered user into.
     */
    SharedPreferences preference;
    Toolbar toolbarregister;
    EditText name_Et, mobile_Et, cfs_Et, email_Et, vehicleNo_Et, code_Et;
    TextView location_Tv, vehicle_Tv, submit_Tv, verify_Tv;
    TextView name_Tv, mobile_Tv, cfs_Tv, email_Tv, loc_Tv, vehMake_Tv, vehNo_Tv, code_Tv;
    LinearLayout form_Ll, register_Ll, verification_Ll, verify_Ll;

    /**
     * Parallel arrays: the picker shows locations[i] and stores locationsIds[i], so both are sized
     * and filled together from one response.
     */
    String[] locations;
    int[] locationsIds;
    String[] vehicles;
    int[] vehiclesIds;
    /**
     * 0 is the "nothing picked" value; registration is refused while either id is still 0.
     */
    int selectedLocation = 0;
    int selectedVehicle = 0;

    // Set once the server registered the user and the code went out by SMS.
    String customerId, regId, verificationCode;
    /**
     * Filled from the form on each register tap and read later by RegistrationAsyncTask and the
     * verify step, so the saved values are the ones that were registered.
     */
    String name, mobile, cfs, email, vehicleNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdetails);
        toolbarregister = (Toolbar) findViewById(R.id.toolregister);
        setSupportActionBar(toolbarregister);
        toolbarregister.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        toolbarregister.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        preference = ctx.getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, MODE_PRIVATE);

        name_Et = (EditText) findViewById(R.id.et_name);
        mobile_Et = (EditText) findViewById(R.id.et_mobile);
        cfs_Et = (EditText) findViewById(R.id.et_cfs);
        email_Et = (EditText) findViewById(R.id.et_email);
        vehicleNo_Et = (EditText) findViewById(R.id.et_vehicleno);
        code_Et = (EditText) findViewById(R.id.et_code);
        location_Tv = (TextView) findViewById(R.id.tv_location);
        location_Tv.setOnClickListener(this);
        vehicle_Tv = (TextView) findViewById(R.id.tv_vehicle);
        vehicle_Tv.setOnClickListener(this);
        submit_Tv = (TextView) findViewById(R.id.tv_submit);
        verify_Tv = (TextView) findViewById(R.id.tv_verify);
        form_Ll = (LinearLayout) findViewById(R.id.ll_form);
        verification_Ll = (LinearLayout) findViewById(R.id.ll_verification);
        register_Ll = (LinearLayout) findViewById(R.id.ll_register);
        register_Ll.setOnClickListener(this);
        verify_Ll = (LinearLayout) findViewById(R.id.ll_verify);
        verify_Ll.setOnClickListener(this);

        name_Tv = (TextView) findViewById(R.id.tv_name);
        mobile_Tv = (TextView) findViewById(R.id.tv_mobile);
        cfs_Tv = (TextView) findViewById(R.id.tv_cfs);
        email_Tv = (TextView) findViewById(R.id.tv_email);
        loc_Tv = (TextView) findViewById(R.id.tv_loc);
        vehMake_Tv = (TextView) findViewById(R.id.tv_vehmake);
        vehNo_Tv = (TextView) findViewById(R.id.tv_vehno);
        code_Tv = (TextView) findViewById(R.id.tv_code);
        GlobeToyotaConstants.open_SansBold(ctx, name_Tv);
        GlobeToyotaConstants.open_SansBold(ctx, mobile_Tv);
        GlobeToyotaConstants.open_SansBold(ctx, cfs_Tv);
        GlobeToyotaConstants.open_SansBold(ctx, email_Tv);
        GlobeToyotaConstants.open_SansBold(ctx, loc_Tv);
        GlobeToyotaConstants.open_SansBold(ctx, vehMake_Tv);
        GlobeToyotaConstants.open_SansBold(ctx, vehNo_Tv);
        GlobeToyotaConstants.open_SansBold(ctx, code_Tv);
        GlobeToyotaConstants.open_Sans(ctx, submit_Tv);
        GlobeToyotaConstants.open_Sans(ctx, verify_Tv);

        // The verification part shows only after the code has been sent.
        verification_Ll.setVisibility(View.GONE);

        // Loads locations first; vehicles are loaded once locations arrive
        new GetLocations().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_location:
                // Null until GetLocations has parsed a response, so until then a tap does nothing.
                if (locations != null) {
                    new AlertDialog.Builder(ctx).setTitle("Location")
                            .setItems(locations, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int position) {
                                    location_Tv.setText(locations[position]);
                                    // The tapped row maps to the server id at the same index;
                                    // tapping the second row stores locationsIds[1].
                                    selectedLocation = locationsIds[position];
                                }
                            }).show();
                }
                break;
            case R.id.tv_vehicle:
                // Null until GetVehicles succeeds, which runs only after the locations loaded, so
                // a failed location load leaves this picker inert as well.
                if (vehicles != null) {
                    new AlertDialog.Builder(ctx).setTitle("Vehicle")
                            .setItems(vehicles, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int position) {
                                    vehicle_Tv.setText(vehicles[position]);
                                    selectedVehicle = vehiclesIds[position];
                                }
                            }).show();
                }
                break;
            case R.id.ll_register:
                name = name_Et.getText().toString().trim();
                mobile = mobile_Et.getText().toString().trim();
                cfs = cfs_Et.getText().toString().trim();
                email = email_Et.getText().toString().trim();
                vehicleNo = vehicleNo_Et.getText().toString().trim();
                // Every text field is required, and both pickers must have been used.
                if (name.equals("") || mobile.equals("") || cfs.equals("") || email.equals("")
                        || vehicleNo.equals("") || selectedLocation == 0 || selectedVehicle == 0) {
                    GlobeToyotaConstants.showAlert("Alert", "Fill in the required fields.", ctx, activity);
                } else if (!mobile.matches("[0-9]{10}")) {
                    mobile_Et.setError(getString(R.string.error_invalid_email));
                    GlobeToyotaConstants.showAlert("Alert", "Please enter a valid 10 digit mobile number. It will be used to send the verification code.", ctx, activity);
                } else {
                    // The form stays visible until the task reports that the code was sent.
                    new RegistrationAsyncTask().execute();
                }
                break;
            case R.id.ll_verify:
                // verificationCode is null until a registration has sent its code, so an early tap
                // always gets the wrong-code alert; the typed code is trimmed and compared as
                // text.
                if (verificationCode != null && verificationCode.equals(code_Et.getText().toString().trim())) {
                    SharedPreferences.Editor ed = preference.edit();
                    ed.putString(GlobeToyotaConstants.USERID, customerId);
                    ed.putString(GlobeToyotaConstants.REGISTRATION_ID, regId);
                    ed.putString(GlobeToyotaConstants.USER_NAME, name);
                    ed.putString(GlobeToyotaConstants.UESR_PHONE_NO, mobile);
                    ed.putString(GlobeToyotaConstants.USER_CONTACT_NO, cfs);
                    ed.putString(GlobeToyotaConstants.USER_VEHICLE_NO, vehicleNo);
                    ed.putInt(GlobeToyotaConstants.USER_VEHICLE_ID, selectedVehicle);
                    ed.putInt(GlobeToyotaConstants.USER_LOCATION_ID, selectedLocation);
                    // A list saved for an earlier registration belongs to another customer id.
                    ed.remove(GlobeToyotaConstants.JSON_MULTIPLE_VEHICLE);
                    // commit finishes the write before the next screen starts and reads these
                    // keys.
                    ed.commit();
                    startActivity(new Intent(ctx, HomeActivityAfterRegistration.class));
                    finish();
                } else {
                    GlobeToyotaConstants.showAlert("Alert", "The verification code is wrong. Please enter the code sent to your mobile number.", ctx, activity);
                }
                break;
        }
    }

    /**
     * Builds and shows a non-cancelable full-screen progress dialog with the full_dialog layout.
     * Each task calls this in onPreExecute and cancels the dialog in onPostExecute, so the screen
     * is blocked while any request runs.
     */
    private ProgressDialog fullScreenDialog() {
        ProgressDialog dialog = new ProgressDialog(ctx, R.style.full_screen_dialog) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.full_dialog);
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        };
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Fetches the dealer locations for the picker, then chains GetVehicles.
     */
    public class GetLocations extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;
        /**
         * Distinguishes an offline device from an online request that failed.
         */
        boolean online = false;
        String wresult;
        Webservices web;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = fullScreenDialog();
            web = new Webservices(UserdetailsActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online = true;
                    // When offline, nothing is requested and wresult stays null.
                    wresult = web.getResult("locations.php");
                }
            } catch (Exception e) {
                e.printStackTrace();
                wresult = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.cancel();
            if (online) {
                // Online with no response shows no alert, and both pickers stay empty.
                if (wresult != null) {
                    try {
                        // Expects {"d":[{"id":..,"location":..},...]}; a missing key or bad JSON
                        // is caught, and the vehicle load is then skipped.
                        JSONArray js = new JSONObject(wresult).getJSONArray("d");
                        locations = new String[js.length()];
                        locationsIds = new int[js.length()];
                        for (int i = 0; i < js.length(); i++) {
                            JSONObject jso = js.getJSONObject(i);
                            locations[i] = jso.getString("location");
                            locationsIds[i] = jso.getInt("id");
                        }
                        // Started only once both location arrays are filled, so the two loads
                        // never overlap.
                        new GetVehicles().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);
            }
        }
    }

    /**
     * Fetches the vehicle models for the picker.
     */
    public class GetVehicles extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;
        boolean online = false;
        String wresult;
        Webservices web;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = fullScreenDialog();
            web = new Webservices(UserdetailsActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online = true;
                    wresult = web.getResult("vehicles.php");
                }
            } catch (Exception e) {
                e.printStackTrace();
                wresult = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.cancel();
            if (online) {
                if (wresult != null) {
                    try {
                        // Same response shape as the locations, with each name under "modal".
                        JSONArray js = new JSONObject(wresult).getJSONArray("d");
                        vehicles = new String[js.length()];
                        vehiclesIds = new int[js.length()];
                        for (int i = 0; i < js.length(); i++) {
                            JSONObject jso = js.getJSONObject(i);
                            vehicles[i] = jso.getString("modal");
                            vehiclesIds[i] = jso.getInt("id");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);
            }
        }
    }

    /**
     * Registers the user and, when the server gives the ids back, sends a new verification code by
     * SMS. The screen then asks for that code.
     */
    public class RegistrationAsyncTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;
        boolean online = false;
        /**
         * Set only after SendSms returned without throwing.
         */
        boolean sent = false;
        String wresult;
        /**
         * Held on the task and copied to the activity only on full success, so a failed attempt
         * never changes the code being checked.
         */
        String cid, rid, code;
        Webservices web;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = fullScreenDialog();
            web = new Webservices(UserdetailsActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online = true;
                    wresult = web.registration(name, mobile, cfs, selectedLocation, selectedVehicle, vehicleNo, email);
                    // {"d":{"customer_id":..,"reg_id":..}} on success, {"d":[0]} otherwise.
                    JSONObject d = new JSONObject(wresult).optJSONObject("d");
                    // optJSONObject gives null when d is the failure array, leaving cid null; a
                    // null or malformed response throws instead and is caught with the same
                    // result.
                    if (d != null) {
                        cid = d.getString("customer_id");
                        rid = d.getString("reg_id");
                        // nextInt(9000) gives 0 to 8999, so the code is always four digits: 0
                        // gives "1000" and 8999 gives "9999".
                        code = String.valueOf(1000 + new SecureRandom().nextInt(9000));
                        // If this throws, cid is already set but sent stays false, which
                        // onPostExecute reports as a code that could not be sent.
                        web.SendSms(mobile, code, email);
                        sent = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.cancel();
            if (!online) {
                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);
            } else if (cid == null) {
                GlobeToyotaConstants.showAlert("Alert", "Registration failed. Please check your details and try again.", ctx, activity);
            } else if (!sent) {
                GlobeToyotaConstants.showAlert("Alert", "The verification code could not be sent. Please try again.", ctx, activity);
            } else {
                customerId = cid;
                regId = rid;
                verificationCode = code;
                // Opens SmsStatus with status 0 and the number the code went to.
                Intent status = new Intent(ctx, SmsStatus.class);
                status.putExtra("status", 0);
                status.putExtra("number", mobile);
                startActivity(status);
                // Hiding the form and the register button prevents a second registration from
                // replacing the code being verified.
                form_Ll.setVisibility(View.GONE);
                register_Ll.setVisibility(View.GONE);
                verification_Ll.setVisibility(View.VISIBLE);
            }
        }
    }
}
