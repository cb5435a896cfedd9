/*
 * Runs a profile-update screen. Name and phone are locked from saved preferences, the contact
 * number can be edited, an agency location is picked from a list, and any number of vehicle rows
 * each pair a model with a registration number. On start, GetLocations fetches locations and only
 * after a successful parse starts GetVehicles. GetVehicles fetches the vehicle models and builds
 * the initial rows, either from a stored JSON record list or, when none is stored, as one row from
 * saved single-vehicle values. Each row is bound to a RecordsClass in userInfo.recordList, and its
 * listeners keep that record's vehicle_id and registration_number current. On register, onClick
 * validates the form, serializes userInfo with Gson and hands it to EditRegistrationAsycTask,
 * which stores the reply and the chosen values back into preferences.
 */
package com.Talribex.globetoyota;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Talribex.pojo.UserDataInfo;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.Webservices;
import com.Talribex.utils.sharedpref;
import com.Talribex.utils.sharedprefrence;
import com.Melneren.Globe.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewKycActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * ctx and activity both point at this activity; the showAlert helper is called with both.
     */
    Context ctx = this;
    Activity activity = this;
    /**
     * Source of every prefilled value (name, phone, contact, location id, user id, vehicle data).
     * EditRegistrationAsycTask writes it after a successful request.
     */
    SharedPreferences preference;
    SharedPreferences cardrefs;
    sharedprefrence cardhpref;

    /**
     * Parallel arrays filled by GetLocations: the label at index i belongs to the id at index i.
     * The picker turns a tapped position into an id through this pairing. Both stay null until a
     * response is parsed.
     */
    String[] locations;
    int[] locationsIds;
    /**
     * Parallel arrays filled by GetVehicles from the "modal" and "id" fields. The same index pairs
     * a label with its id.
     */
    String[] vehicles;
    int[] vehiclesIds;
    /**
     * Holds a location id, not a list index. A value of 0 means nothing is chosen, and register
     * refuses to submit while it is 0.
     */
    int selectedLocation = 0;
    /**
     * recordList gets one RecordsClass per vehicle row in dynamic_Ll. The whole object is
     * serialized at submit time, so the records, not the views, are what gets sent.
     */
    UserDataInfo userInfo = new UserDataInfo();

    /**
     * Next number for the "Vehicle No n" label. It goes up for each row built and down when an
     * added row is removed. Example: two stored rows are labelled 1 and 2 and leave it at 3, so
     * the next added row reads "Vehicle No 3".
     */
    int vehicleCount = 1;
    /**
     * Refilled on every register tap with one "false" entry per incomplete vehicle row.
     */
    ArrayList<String> EmptyList = new ArrayList<>();
    Toolbar toolbarupdate;
    ImageView back_Iv, qstcard;
    EditText name_Et, phoneNo_Et,contactNo_Et;
    TextView agencyLoc_Tv,  vehMake_Tv, vehNo_Tv;
    TextView subHeading_Tv, submit_Tv;
    TextView name_Tv, phNo_Tv, cont_Tv, locAgency_Tv;
    LinearLayout register_Ll;
    RelativeLayout form_Rl;
    LinearLayout dynamic_Ll;
    ImageView Add_Iv;
    boolean isbackpressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_kyc);
        toolbarupdate = (Toolbar) findViewById(R.id.toolupdate);
        setSupportActionBar(toolbarupdate);
        // The toolbar back arrow simply finishes the activity without saving anything.
        toolbarupdate.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        toolbarupdate.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        preference = ctx.getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, MODE_PRIVATE);
        cardrefs = ctx.getSharedPreferences(
                sharedpref.LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        name_Et = (EditText) findViewById(R.id.et_name);
        phoneNo_Et = (EditText) findViewById(R.id.et_phoneno);
        contactNo_Et = (EditText) findViewById(R.id.et_contno);
        agencyLoc_Tv = (TextView) findViewById(R.id.tv_agencyloc);
        // This activity is the click listener for the location label, the register button and the
        // add icon; onClick switches on the view id.
        agencyLoc_Tv.setOnClickListener(this);

        register_Ll = (LinearLayout) findViewById(R.id.ll_register);
        register_Ll.setOnClickListener(this);


        form_Rl = (RelativeLayout) findViewById(R.id.rl_form);
        subHeading_Tv = (TextView) findViewById(R.id.tv_subheading);
        submit_Tv = (TextView) findViewById(R.id.tv_submit);


        name_Tv = (TextView) findViewById(R.id.tv_name);
        phNo_Tv = (TextView) findViewById(R.id.tv_phno);
        cont_Tv = (TextView) findViewById(R.id.tv_cont);
        locAgency_Tv = (TextView) findViewById(R.id.tv_locagency);

        dynamic_Ll = (LinearLayout) findViewById(R.id.ll_dynamic);

        Add_Iv = (ImageView) findViewById(R.id.iv_add);
        Add_Iv.setOnClickListener(this);

        // Name and phone are shown from preferences and disabled, so the values sent are the
        // stored ones.
        name_Et.setText(preference.getString(GlobeToyotaConstants.USER_NAME, ""));
        name_Et.setEnabled(false);

        phoneNo_Et.setText(preference.getString(GlobeToyotaConstants.UESR_PHONE_NO, ""));
        phoneNo_Et.setEnabled(false);

        // The contact number stays editable. It is written back to preferences only after a
        // successful update.
        contactNo_Et.setText(preference.getString(GlobeToyotaConstants.USER_CONTACT_NO, ""));
        GlobeToyotaConstants.open_SansBold(ctx, name_Tv);
        GlobeToyotaConstants.open_SansBold(ctx,  phNo_Tv);
        GlobeToyotaConstants.open_SansBold(ctx, cont_Tv);
        GlobeToyotaConstants.open_SansBold(ctx, locAgency_Tv);

        GlobeToyotaConstants.open_Sans(ctx, subHeading_Tv);
        GlobeToyotaConstants.open_Sans(ctx, submit_Tv);


        // Loads locations first; vehicles are loaded once locations arrive
        new GetLocations().execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_register:

                // First gate: name and phone must be non-blank and a location must be chosen. The
                // contact number is not checked here; it is checked later by isEmailValid.
                if(!name_Et.getText().toString().trim().equals("") &&
                        !phoneNo_Et.getText().toString().trim().equals("") &&
                        selectedLocation != 0){

                // The records are already current because each row's listeners update them on
                // every edit or pick, so serializing here captures what the user sees.
                Gson gson = new Gson();
                String json = gson.toJson(userInfo);

                // Cleared first so that rows left incomplete on an earlier tap do not block this
                // attempt.
                EmptyList.clear();
                // Visits every row view. A row counts as incomplete if either its registration
                // number or its model label is blank. Example: three rows where only the second
                // lacks a model give one "false" entry, so the form is not sent.
                for (int k = 0; k<dynamic_Ll.getChildCount(); k++){
                    View view = dynamic_Ll.getChildAt(k);
                    EditText vehicleNoDynamic_Et = (EditText) view.findViewById(R.id.et_vehiclenodynamic);
                    TextView dynamicVehicleMake_Tv = (TextView)view.findViewById(R.id.tv_vehiclemakedynamic);

                    if(!vehicleNoDynamic_Et.getText().toString().trim().equals("")
                            && !dynamicVehicleMake_Tv.getText().toString().trim().equals(""))
                    {

                    }
                    else
                    {
                        EmptyList.add("false");
                    }
                }
                if(!EmptyList.contains("false")){

                    // The phone is checked on the raw, untrimmed text, so stray spaces count
                    // toward the required length. The contact number is only checked once the
                    // phone passes.
                    if (!isEmailValid(phoneNo_Et.getText().toString())) {
                        phoneNo_Et.setError(getString(R.string.error_invalid_email));

                        GlobeToyotaConstants.showAlert("Alert","Please Enter vailed mobile number.As it will be used to send verification code",ctx,activity);


                    }
                    else
                    {
                        if (!isEmailValid(contactNo_Et.getText().toString())) {
                            contactNo_Et.setError(getString(R.string.error_invalid_email));

                            GlobeToyotaConstants.showAlert("Alert", "Please Enter vailed preffered  mobile number.As it will be used to send verification code",ctx,activity);


                        }
                        else
                        {
                            // Reached only when all rows are complete and both numbers pass the
                            // check. The JSON built above travels with the task.
                            new EditRegistrationAsycTask(json).execute();
                        }
                    }


                }
                else{
                    // An incomplete vehicle row triggers both a toast and an alert dialog.
                    Toast.makeText(this, "Fill in the vehcile number.", Toast.LENGTH_SHORT).show();

                    GlobeToyotaConstants.showAlert("Alert","Fill in the vehcile number.",ctx,activity);

                }
                }else{
                    Toast.makeText(ctx, "Fill in the required fields.", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.tv_agencyloc:

                // The tapped position indexes both locations and locationsIds. The label shows the
                // name, while selectedLocation keeps the matching id.
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Location")
                        .setItems(locations, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int position) {
                                agencyLoc_Tv.setText(locations[position]);
                                selectedLocation = locationsIds[position];
                            }
                        });
                builder.create();
                builder.show();

                break;


            case R.id.iv_add: {

                // RecordsClass is an inner class, so it is created through userInfo. Rows added
                // here get reg_id 0, while rows built in GetVehicles take theirs from stored data.
                final UserDataInfo.RecordsClass rRecord = Objects.requireNonNull(userInfo).new RecordsClass();
                rRecord.reg_id = 0;


                LayoutInflater minflate = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflated against dynamic_Ll for its layout params but not attached; it is
                // attached at the end, together with adding its record.
                final View dy_v = minflate.inflate(R.layout.dynamic_view_item, dynamic_Ll, false);

                final TextView dynamicVehicleMake_Tv = (TextView) dy_v.findViewById(R.id.tv_vehiclemakedynamic);
                ImageView minus_Iv = (ImageView) dy_v.findViewById(R.id.iv_minus);
                CheckBox check_Cb = (CheckBox) dy_v.findViewById(R.id.cb_check);
                // Added rows show the minus icon so they can be removed. Rows built in GetVehicles
                // hide it, so only rows added here can be deleted.
                minus_Iv.setVisibility(View.VISIBLE);
                check_Cb.setVisibility(View.GONE);

                RelativeLayout rl7_Rl = (RelativeLayout) dy_v.findViewById(R.id.rl7);
                RelativeLayout r8_Rl = (RelativeLayout) dy_v.findViewById(R.id.rl8);

                // rl7 and rl8 are hidden in every row this screen builds.
                rl7_Rl.setVisibility(View.GONE);
                r8_Rl.setVisibility(View.GONE);


                TextView vehiclecount_Tv = (TextView) dy_v.findViewById(R.id.tv_vehiclecount);
                vehiclecount_Tv.setText("Vehicle No " + vehicleCount);
                vehicleCount++;

                GlobeToyotaConstants.open_SansBold(ctx, vehiclecount_Tv);

                TextView vehMake_Tv = (TextView) dy_v.findViewById(R.id.tv_vehmake);
               TextView vehNo_Tv = (TextView) dy_v.findViewById(R.id.tv_vehno);
                GlobeToyotaConstants.open_SansBold(ctx, vehMake_Tv);
                GlobeToyotaConstants.open_SansBold(ctx, vehNo_Tv);


                // Each row gets its own model picker. The final rRecord is captured, so a pick
                // updates only this row's record, storing the id at the same index as the chosen
                // label.
                dynamicVehicleMake_Tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);
                        builder1.setTitle("Vehicles")
                                .setItems(vehicles, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int position) {
                                        dynamicVehicleMake_Tv.setText(vehicles[position]);
                                        rRecord.vehicle_id = vehiclesIds[position];
                                    }
                                });
                        builder1.create();
                        builder1.show();

                    }
                });

                final EditText vehicleNoDynamic_Et = (EditText) dy_v.findViewById(R.id.et_vehiclenodynamic);
                // Only afterTextChanged does anything. It copies the trimmed text into this row's
                // record after every edit.
                vehicleNoDynamic_Et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        rRecord.registration_number = vehicleNoDynamic_Et.getText().toString().trim();
                    }
                });

                // Removes the view and its record together, so the serialized list matches the
                // visible rows. Labels already shown on other rows are left as they are.
                minus_Iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dynamic_Ll.removeView(dy_v);
                        vehicleCount--;
                        userInfo.recordList.remove(rRecord);
                    }
                });


                // The view and its record are added together, and the minus handler removes both,
                // so rows and records stay paired.
                dynamic_Ll.addView(dy_v);
                userInfo.recordList.add(rRecord);

            }


            break;
        }
    }


    /**
     * Sends the form values plus the vehicle JSON captured at click time. On success it stores the
     * reply and the chosen contact number and location.
     */
    public class EditRegistrationAsycTask extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;
        /**
         * Set only when the connectivity check passes. This lets onPostExecute tell "offline"
         * apart from a failed or unparsable reply.
         */
        boolean online = false;
        String wresult;
        Webservices web;
        String json;

        public EditRegistrationAsycTask(String json) {
            this.json = json;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A full-screen, non-cancelable dialog built from full_dialog blocks input until the
            // request returns.
            dialog = new ProgressDialog(ctx, R.style.full_screen_dialog) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.full_dialog);
                    getWindow().setLayout(
                            ActionBar.LayoutParams.MATCH_PARENT,
                            ActionBar.LayoutParams.MATCH_PARENT);
                }
            };
            dialog.setCancelable(false);

            dialog.show();
            web = new Webservices(NewKycActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online = true;
                    // Name, phone and contact are read from the fields at send time. The user id
                    // comes from preferences, with "" when it is absent.
                    wresult = web.EditRegistration(
                            name_Et.getText().toString().trim(),
                            phoneNo_Et.getText().toString().trim(),
                            contactNo_Et.getText().toString().trim(),
                            selectedLocation,
                            preference.getString(GlobeToyotaConstants.USERID, ""),
                            json);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // With online still true, a null result fails to parse in onPostExecute and ends
                // in the generic alert.
                wresult = null;
            }
            return wresult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before branching, so the dialog closes on every outcome.
            dialog.cancel();

            if (online) {
                try {
                    JSONObject jObject = new JSONObject(result);

                    SharedPreferences.Editor ed = preference.edit();

                    // The "d" string is stored as-is and read back by GetVehicles on the next
                    // visit, which parses it as an object holding a "recordList" array. A
                    // response whose "d" lacks that array makes later loads build no rows.
                    ed.putString(GlobeToyotaConstants.JSON_MULTIPLE_VEHICLE, jObject.getString("d"));
                    // The contact number and location id are saved so the next visit prefills them
                    // in onCreate and in GetLocations.
                    ed.putString(GlobeToyotaConstants.USER_CONTACT_NO,contactNo_Et.getText().toString().trim());
                    ed.putInt(GlobeToyotaConstants.USER_LOCATION_ID, selectedLocation);
                    // commit writes synchronously, so the values are stored before the thank-you
                    // alert appears.
                    ed.commit();


                } catch (Exception e) {
                    e.printStackTrace();
                    GlobeToyotaConstants.showAlert("Alert", "Something went wrong .Please Try again latter", ctx, activity);
                    return;
                }
               // Reached only when parsing and saving succeeded; the catch returns early, so a
               // failure never shows the thank-you message.
               showdi();

            } else {
                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);
            }
        }
    }




    /**
     * Fetches the agency locations into locations/locationsIds, then chains GetVehicles. If the
     * device is offline or parsing fails, both lists stay null.
     */
    public class GetLocations extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;
        boolean online = false;
        String wresult;
        Webservices web;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ctx, R.style.full_screen_dialog) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.full_dialog);
                    getWindow().setLayout(
                            ActionBar.LayoutParams.MATCH_PARENT,
                            ActionBar.LayoutParams.MATCH_PARENT);
                }
            };
            dialog.setCancelable(false);

            dialog.show();
            web = new Webservices(NewKycActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online = true;
                    // Fetched by path through Webservices.getResult; the reply must be a JSON
                    // object whose "d" array holds "location" and "id".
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
                if (wresult != null) {
                    try {
                        JSONObject json = new JSONObject(wresult);
                        JSONArray js = json.getJSONArray("d");
                        locations = new String[js.length()];
                        locationsIds = new int[js.length()];
                        for (int i = 0; i < js.length(); i++) {
                            JSONObject jso = js.getJSONObject(i);
                            locations[i] = jso.getString("location");
                            locationsIds[i] = jso.getInt("id");

                            // Preselects the stored location. Example: a stored id of 7 and
                            // entries with ids 3 and 7 set the label to the second name and
                            // selectedLocation to 7. With nothing stored, the default 0 matches
                            // only an entry whose id is 0.
                            if (preference.getInt(GlobeToyotaConstants.USER_LOCATION_ID, 0) == jso.getInt("id")) {
                                agencyLoc_Tv.setText(jso.getString("location"));
                                selectedLocation = jso.getInt("id");
                            }


                        }
                        // Vehicles are fetched only after locations parsed. If locations fail, no
                        // vehicle rows are built and the model pickers have no list.
                        new GetVehicles().execute();


                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobeToyotaConstants.showAlert("Alert", "Something went wrong .Please Try again latter", ctx, activity);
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
     * Fetches the vehicle models into vehicles/vehiclesIds and then builds the initial rows, which
     * needs those arrays to show labels and resolve ids.
     */
    public class GetVehicles extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;
        boolean online = false;
        String wresult;
        Webservices web;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ctx, R.style.full_screen_dialog) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.full_dialog);
                    getWindow().setLayout(
                            ActionBar.LayoutParams.MATCH_PARENT,
                            ActionBar.LayoutParams.MATCH_PARENT);
                }
            };
            dialog.setCancelable(false);

            dialog.show();
            web = new Webservices(NewKycActivity.this);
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
                        JSONObject json = new JSONObject(wresult);
                        // Each element of "d" must carry "modal" (the label) and "id".
                        JSONArray js = json.getJSONArray("d");
                        vehicles = new String[js.length()];
                        vehiclesIds = new int[js.length()];

                        for (int i = 0; i < js.length(); i++) {
                            JSONObject jso = js.getJSONObject(i);
                            vehicles[i] = jso.getString("modal");
                            vehiclesIds[i] = jso.getInt("id");

                        }


                      // No stored vehicle list yet: build a single row from the saved single-vehicle data
                      if(preference.getString(GlobeToyotaConstants.JSON_MULTIPLE_VEHICLE, "").equals(""))
                      {

                          final UserDataInfo.RecordsClass rRecord = Objects.requireNonNull(userInfo).new RecordsClass();
                          // The stored registration id is a string parsed to int. An empty or
                          // non-numeric value throws, and the catch below only prints it, so no
                          // row is built and no alert is shown.
                          rRecord.reg_id = Integer.valueOf(preference.getString(GlobeToyotaConstants.REGISTRATION_ID, ""));


                          LayoutInflater minflate = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
                          View dy_v = minflate.inflate(R.layout.dynamic_view_item, dynamic_Ll, false);

                          final TextView dynamicVehicleMake_Tv = (TextView)dy_v.findViewById(R.id.tv_vehiclemakedynamic);
                          TextView vehiclecount_Tv = (TextView)dy_v.findViewById(R.id.tv_vehiclecount);
                          RelativeLayout rl7_Rl = (RelativeLayout)dy_v.findViewById(R.id.rl7);
                          RelativeLayout r8_Rl = (RelativeLayout)dy_v.findViewById(R.id.rl8);
                          rl7_Rl.setVisibility(View.GONE);
                          r8_Rl.setVisibility(View.GONE);
                          ImageView minus_Iv = (ImageView) dy_v.findViewById(R.id.iv_minus);
                          CheckBox check_Cb = (CheckBox) dy_v.findViewById(R.id.cb_check);
                          // This row hides both the minus icon and the checkbox, so it cannot be
                          // removed from the screen.
                          minus_Iv.setVisibility(View.GONE);
                          check_Cb.setVisibility(View.GONE);

                          vehiclecount_Tv.setText("Vehicle No " + vehicleCount);
                          vehicleCount++;
                          GlobeToyotaConstants.open_SansBold(ctx, vehiclecount_Tv);

                          TextView vehMake_Tv = (TextView)dy_v.findViewById(R.id.tv_vehmake);
                          TextView vehNo_Tv = (TextView)dy_v.findViewById(R.id.tv_vehno);
                          GlobeToyotaConstants.open_SansBold(ctx, vehMake_Tv);
                          GlobeToyotaConstants.open_SansBold(ctx, vehNo_Tv);

                          // Shows the model whose id equals the stored vehicle id. If none
                          // matches, the label stays blank and vehicle_id keeps RecordsClass's
                          // default; if several match, the last one wins.
                          for (int c = 0; c < vehiclesIds.length; c++) {
                              if (vehiclesIds[c] == preference.getInt(GlobeToyotaConstants.USER_VEHICLE_ID, 0)) {
                                  dynamicVehicleMake_Tv.setText(vehicles[c]);
                                  rRecord.vehicle_id = vehiclesIds[c];
                              }
                          }


                          dynamicVehicleMake_Tv.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {


                                  AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);
                                  builder1.setTitle("Vehicles")
                                          .setItems(vehicles, new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int position) {
                                                  dynamicVehicleMake_Tv.setText(vehicles[position]);
                                                  rRecord.vehicle_id = vehiclesIds[position];
                                              }
                                          });
                                  builder1.create();
                                  builder1.show();

                              }
                          });

                          final EditText vehicleNoDynamic_Et = (EditText) dy_v.findViewById(R.id.et_vehiclenodynamic);
                          vehicleNoDynamic_Et.setText(preference.getString(GlobeToyotaConstants.USER_VEHICLE_NO, ""));

                          // The watcher is attached only after setText, so the prefilled number
                          // would never reach the record without this direct copy.
                          rRecord.registration_number = vehicleNoDynamic_Et.getText().toString().trim();

                          vehicleNoDynamic_Et.addTextChangedListener(new TextWatcher() {
                              @Override
                              public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                              }

                              @Override
                              public void onTextChanged(CharSequence s, int start, int before, int count) {

                              }

                              @Override
                              public void afterTextChanged(Editable s) {
                                  rRecord.registration_number = vehicleNoDynamic_Et.getText().toString().trim();
                              }
                          });


                          dynamic_Ll.addView(dy_v);
                          userInfo.recordList.add(rRecord);
                      }
                      else
                      {

                          // Parses the string saved from an earlier update reply. It expects a
                          // "recordList" array whose items have reg_id (a numeric string),
                          // vehicle_id and registration_number.
                          JSONObject reponseObject = new JSONObject(preference.getString(GlobeToyotaConstants.JSON_MULTIPLE_VEHICLE, ""));
                          JSONArray recordListArray = reponseObject.getJSONArray("recordList");


                          for (int i = 0; i < recordListArray.length(); i++) {

                              JSONObject recordListObject = recordListArray.getJSONObject(i);

                              final UserDataInfo.RecordsClass rRecord = Objects.requireNonNull(userInfo).new RecordsClass();
                              // A non-numeric reg_id throws here. The catch then stops the loop,
                              // so rows already added stay and later ones are never built.
                              rRecord.reg_id = Integer.valueOf(recordListObject.getString("reg_id"));


                              LayoutInflater minflate = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
                              View dy_v = minflate.inflate(R.layout.dynamic_view_item, dynamic_Ll, false);

                              final TextView dynamicVehicleMake_Tv = (TextView)dy_v.findViewById(R.id.tv_vehiclemakedynamic);
                              ImageView minus_Iv = (ImageView) dy_v.findViewById(R.id.iv_minus);
                              CheckBox check_Cb = (CheckBox) dy_v.findViewById(R.id.cb_check);
                              minus_Iv.setVisibility(View.GONE);
                              check_Cb.setVisibility(View.GONE);

                              RelativeLayout rl7_Rl = (RelativeLayout)dy_v.findViewById(R.id.rl7);
                              RelativeLayout r8_Rl = (RelativeLayout)dy_v.findViewById(R.id.rl8);
                              rl7_Rl.setVisibility(View.GONE);
                              r8_Rl.setVisibility(View.GONE);

                              TextView vehiclecount_Tv = (TextView)dy_v.findViewById(R.id.tv_vehiclecount);
                              vehiclecount_Tv.setText("Vehicle No " + vehicleCount);
                              vehicleCount++;

                              GlobeToyotaConstants.open_SansBold(ctx, vehiclecount_Tv);

                              TextView vehMake_Tv = (TextView)dy_v.findViewById(R.id.tv_vehmake);
                              TextView vehNo_Tv = (TextView)dy_v.findViewById(R.id.tv_vehno);
                              GlobeToyotaConstants.open_SansBold(ctx, vehMake_Tv);
                              GlobeToyotaConstants.open_SansBold(ctx, vehNo_Tv);


                              // Resolves the stored vehicle_id to its label the same way as the
                              // single-row case; an id missing from the current list leaves the
                              // label blank.
                              for (int c = 0; c < vehiclesIds.length; c++) {
                                  if (vehiclesIds[c] == recordListObject.getInt("vehicle_id")) {
                                      dynamicVehicleMake_Tv.setText(vehicles[c]);
                                      rRecord.vehicle_id = vehiclesIds[c];
                                  }
                              }


                              dynamicVehicleMake_Tv.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {


                                      AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);
                                      builder1.setTitle("Vehicles")
                                              .setItems(vehicles, new DialogInterface.OnClickListener() {
                                                  @Override
                                                  public void onClick(DialogInterface dialog, int position) {
                                                      dynamicVehicleMake_Tv.setText(vehicles[position]);
                                                      rRecord.vehicle_id = vehiclesIds[position];
                                                  }
                                              });
                                      builder1.create();
                                      builder1.show();

                                  }
                              });

                              final EditText vehicleNoDynamic_Et = (EditText) dy_v.findViewById(R.id.et_vehiclenodynamic);
                              vehicleNoDynamic_Et.setText(recordListObject.getString("registration_number"));

                              // Copied directly for the same reason as the single-row case:
                              // setText ran before the watcher was attached.
                              rRecord.registration_number = vehicleNoDynamic_Et.getText().toString().trim();

                              vehicleNoDynamic_Et.addTextChangedListener(new TextWatcher() {
                                  @Override
                                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                  }

                                  @Override
                                  public void onTextChanged(CharSequence s, int start, int before, int count) {

                                  }

                                  @Override
                                  public void afterTextChanged(Editable s) {
                                      rRecord.registration_number = vehicleNoDynamic_Et.getText().toString().trim();
                                  }
                              });

                              dynamic_Ll.addView(dy_v);
                              userInfo.recordList.add(rRecord);

                          }

                      }



                    } catch (Exception e) {
                        // Any parse failure here is only printed; unlike the other tasks, no alert
                        // is shown.
                        e.printStackTrace();
                    }
                }
            } else {

                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);
            }
        }
    }



    // Despite its name, checks for a valid 10-digit phone number
    private boolean isEmailValid(String target) {

        // Only a 10-character input reaches Patterns.PHONE; any other length shows a toast and
        // returns false. Example: "9876543210 " with a trailing space is 11 characters and is
        // rejected before the pattern runs.
        boolean valid = false;

        if(target.length() == 10 && (target.length() != 11)){

            valid = Patterns.PHONE.matcher(target).matches();

        }else{

            Toast.makeText(NewKycActivity.this, "Mobile Number Not Vailed", Toast.LENGTH_SHORT).show();

        }

        return valid;

    }

    /**
     * Shown after a completed edit request, once the saved values have been written.
     */
    private void showdi()
    {
        GlobeToyotaConstants.showAlert("Alert", "Thank you for updating your info.", ctx, activity);
    }

}
