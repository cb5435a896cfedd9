/*
 * Lets the user request a car service. It loads the vehicle model list from the web service,
 * builds one row per registered vehicle, lets the user select a row and enter kilometres, a date
 * and a half-day slot, and then submits these values. onCreate starts GetData, whose onPostExecute
 * fills the parallel vehicles/vehiclesIds arrays and then calls DynamicView to inflate the rows
 * into carList_Ll. Row listeners write the chosen values into shared fields (reg_id,
 * vehicleKilometre, vehicleDate, half). A click on the register layout checks vehicleDate through
 * validationcorrectdate and, if it passes, starts ServiceRequestAsycTask, which reads those fields
 * and shows the thank-you panel on success. Rows come from a stored JSON vehicle list when the
 * preferences hold one, and otherwise from single-vehicle values kept in the same preferences.
 */
package com.Talribex.globetoyota;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.Webservices;
import com.Melneren.Globe.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the register layout can use this activity as its click
 * handler; ll_register is the only id it acts on.
 */
public class CarServiceRequestListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * References to this instance, handed to dialogs and alerts from inner listeners and tasks,
     * where a bare this would mean the inner object.
     */
    Context ctx = this;
    Activity activity = this;

    /**
     * Opened in onCreate with GLOBETOYOTAPREF; DynamicView and its checkbox listeners read the
     * stored vehicle list, vehicle number, vehicle id and registration id from it.
     */
    SharedPreferences preference;
    Toolbar tool;

    //UI elements
    LinearLayout carList_Ll;
    /**
     * vehicleList_Sv, thanksPage_Rl and register_Ll are switched together: the list and register
     * button are shown while the user fills in the form, and the thanks page is shown only after a
     * successful request.
     */
    ScrollView vehicleList_Sv;
    RelativeLayout thanksPage_Rl;
    LinearLayout register_Ll;
    ImageView back_Iv;

    //datas
    String[] vehicles;
    /**
     * Number written into the next row's "Vehicle No" label; each inflated row uses it and then
     * increments it, so rows read 1, 2, 3 in the order they are added.
     */
    int vehicleCount = 1;
    /**
     * Parallel to vehicles: index i holds the id of the model named vehicles[i]. It starts empty,
     * so the lookups in DynamicView match nothing until GetData has parsed a list.
     */
    int[] vehiclesIds = new int[0];
    /**
     * Set by a row's checkbox to the model id matched for that row, or 0 when no id matched.
     */
    int selectedVehicle;

    /**
     * Registration number text of the row whose checkbox was clicked last.
     */
    String registrationSelected = "";
    /**
     * Registration id sent with the service request. A checkbox click fills it from preferences
     * (single-vehicle row) or from the record's reg_id (stored list); until then it stays empty.
     */
    String reg_id = "";
    /**
     * Trimmed kilometre text of the selected row. An empty value sends the request through
     * ServiceRequests, without kilometres.
     */
    String vehicleKilometre = "";
    /**
     * Service date in yyyy-MM-dd form, set by the date picker. It is cleared whenever a checkbox
     * is clicked, and onClick refuses to submit while it is empty.
     */
    String vehicleDate = "";
    String vehicleTime = "";
    boolean isbackpressed = false;
    /**
     * Half-day slot sent with the request, either "first half" or "Second half". It is set to
     * "first half" when a row is selected and changed afterwards by the radio group.
     */
    String half = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preference = ctx.getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, Context.MODE_PRIVATE);
        setContentView(R.layout.activity_car_service_request_list);
        carList_Ll = (LinearLayout) findViewById(R.id.ll_carlist);
        tool = (Toolbar) findViewById(R.id.toolcars);
        setSupportActionBar(tool);
        tool.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        // The navigation arrow only closes the screen; nothing entered is kept.
        tool.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        String payment_Type = preference.getString(GlobeToyotaConstants.USER_NAME, "");
        String no_Sp = preference.getString(GlobeToyotaConstants.UESR_PHONE_NO, "");
        String Cont = preference.getString(GlobeToyotaConstants.USER_CONTACT_NO, "");

        register_Ll = (LinearLayout) findViewById(R.id.ll_register);
        register_Ll.setOnClickListener(this);
        // GetData starts before vehicleList_Sv and thanksPage_Rl are looked up. This works because
        // its onPostExecute runs later on the main thread, after onCreate has returned and these
        // fields are set.
        new GetData().execute();
        vehicleList_Sv = (ScrollView) findViewById(R.id.sv_vehiclelist);
        // Initial state: the list and register button are shown, and the thanks page stays hidden
        // until ServiceRequestAsycTask reports success.
        vehicleList_Sv.setVisibility(View.VISIBLE);
        thanksPage_Rl = (RelativeLayout) findViewById(R.id.rl_thankspage);
        thanksPage_Rl.setVisibility(View.GONE);
        register_Ll.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_register:
                // An empty vehicleDate stops submission here. This also covers the case where no
                // row was ever selected, because only the date picker of a selected row sets it.
                if (vehicleDate.equals("")) {
                    GlobeToyotaConstants.showAlert("Alert", "Please enter Date.", ctx, activity);
                } else {
                    // A date before today fails validationcorrectdate, while today or a later date
                    // starts the request. Only the date is checked; reg_id and kilometres go out
                    // as they stand.
                    boolean validateenddate = validationcorrectdate();
                    if (!validateenddate) {
                        GlobeToyotaConstants.showAlert("Alert", "Please select correct Date of service.Thank you", ctx, activity);
                    } else {
                        new ServiceRequestAsycTask().execute();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the vehicle model list and then builds the vehicle rows. DynamicView is called only
     * from here, and only when the device was online and a response came back.
     */
    public class GetData extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;
        Webservices web;
        String wresult;
        /**
         * Set in the background only when the device reports a connection; onPostExecute uses it
         * to tell an offline device apart from a failed call.
         */
        boolean online = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The full-screen, non-cancelable dialog blocks input until onPostExecute cancels it.
            dialog = new ProgressDialog(ctx, R.style.full_screen_dialog) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.full_dialog);

                    // define you progressdialog layout to the whole screen

                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                }

            };
            dialog.setCancelable(false);
            dialog.show();
            // Created here on the main thread and then used from doInBackground.
            web = new Webservices(CarServiceRequestListActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // When offline, no call is made and wresult stays null.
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
            // Three outcomes: offline shows an alert; online with a null result does nothing, so
            // no rows are built; online with a result parses it and then builds the rows.
            if (online) {
                if (wresult != null) {
                    try {
                        // Expected shape: an object whose "d" array holds items with "modal" (the
                        // name shown) and "id". Both arrays are sized to that array before
                        // filling, so index i in each refers to the same item.
                        JSONObject jo = new JSONObject(wresult);
                        JSONArray js = jo.getJSONArray("d");
                        vehicles = new String[js.length()];
                        vehiclesIds = new int[js.length()];
                        for (int i = 0; i < js.length(); i++) {
                            JSONObject jso = js.getJSONObject(i);
                            vehicles[i] = jso.getString("modal");
                            vehiclesIds[i] = jso.getInt("id");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This call is in finally so the rows are built even when parsing throws
                        // part way. Entries not yet read stay null in vehicles and 0 in
                        // vehiclesIds, which stays empty when no list could be read.
                        DynamicView();
                    }
                }
            } else {
                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);

            }
        }

    }

    /**
     * Inflates dynamic_view_item rows into carList_Ll. With no stored vehicle list it builds one
     * row from the user's saved vehicle number and id; otherwise it builds one row per recordList
     * entry. Clicking a row's checkbox selects that row across all children of carList_Ll: it
     * becomes the checked row, its extra panels open, and its inputs are cleared and wired to the
     * shared request fields.
     */
    public void DynamicView() {

        // An empty stored string selects the single-vehicle path.
        if (preference.getString(GlobeToyotaConstants.JSON_MULTIPLE_VEHICLE, "").equals("")) {

            LayoutInflater minflate = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with carList_Ll as the parent so it gets layout params, but not attached;
            // addView at the end attaches it.
            final View dy_v = minflate.inflate(R.layout.dynamic_view_item, carList_Ll, false);
            final TextView dynamicVehicleMake_Tv = (TextView) dy_v
                    .findViewById(R.id.tv_vehiclemakedynamic);
            TextView vehiclecount_Tv = (TextView) dy_v.findViewById(R.id.tv_vehiclecount);
            final EditText vehicleNoDynamic_Et = (EditText) dy_v.findViewById(R.id.et_vehiclenodynamic);

            TextView view1 = (TextView) dy_v.findViewById(R.id.tv_datedynamic);
            RelativeLayout halflay = (RelativeLayout) dy_v.findViewById(R.id.halfrealtive);
            RelativeLayout rl7_Rl = (RelativeLayout) dy_v.findViewById(R.id.rl7);
            RelativeLayout rl8_Rl = (RelativeLayout) dy_v.findViewById(R.id.rl8);
            // The kilometre, date and half-day panels start hidden and open only when the row's
            // checkbox is clicked.
            rl7_Rl.setVisibility(View.GONE);
            rl8_Rl.setVisibility(View.GONE);
            halflay.setVisibility(View.GONE);


            // The number comes from preferences, and the field is disabled further down, so it is
            // for display only.
            vehicleNoDynamic_Et.setText(preference.getString(GlobeToyotaConstants.USER_VEHICLE_NO, ""));
            ImageView minus_Iv = (ImageView) dy_v.findViewById(R.id.iv_minus);
            final CheckBox check_Cb = (CheckBox) dy_v.findViewById(R.id.cb_check);
            // The removal icon is hidden and the checkbox shown: these rows can be selected but
            // not removed.
            minus_Iv.setVisibility(View.GONE);
            check_Cb.setVisibility(View.VISIBLE);
            vehiclecount_Tv.setText("Vehicle No " + vehicleCount);
            vehicleCount++;
            GlobeToyotaConstants.open_SansBold(ctx, vehiclecount_Tv);

            TextView vehMake_Tv = (TextView) dy_v.findViewById(R.id.tv_vehmake);
            TextView vehNo_Tv = (TextView) dy_v.findViewById(R.id.tv_vehno);
            TextView km_Tv = (TextView) dy_v.findViewById(R.id.tv_km);
            TextView date_Tv = (TextView) dy_v.findViewById(R.id.tv_datew);

            GlobeToyotaConstants.open_SansBold(ctx, vehMake_Tv);
            GlobeToyotaConstants.open_SansBold(ctx, vehNo_Tv);
            GlobeToyotaConstants.open_SansBold(ctx, km_Tv);
            GlobeToyotaConstants.open_SansBold(ctx, date_Tv);

            // Looks up the saved vehicle id in vehiclesIds to show the model name. If the id is
            // absent, selVehicle stays 0 and the make text keeps its inflated value; with
            // duplicate ids the last match wins.
            int selVehicle = 0;
            for (int c = 0; c < vehiclesIds.length; c++) {
                if (vehiclesIds[c] == preference.getInt(GlobeToyotaConstants.USER_VEHICLE_ID, 0)) {
                    dynamicVehicleMake_Tv.setText(vehicles[c]);
                    selVehicle = vehiclesIds[c];
                }
            }
            // Captured once when the row is built, so the listener uses the number as it is
            // displayed now.
            final String regSelected = vehicleNoDynamic_Et.getText().toString().trim();
            final int finalSelVehicle = selVehicle;
            check_Cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks every child of carList_Ll, clearing each one, and opens only the child
                    // at index 0, which is taken to be the row added by this path.
                    for (int k = 0; k < carList_Ll.getChildCount(); k++) {
                        final View view = carList_Ll.getChildAt(k);
                        final EditText text = (EditText) view.findViewById(R.id.et_vehiclenodynamic);
                        final TextView dateDynamic_Tv = (TextView) view.findViewById(R.id.tv_datedynamic);
                        final TextView view2 = (TextView) view.findViewById(R.id.tv_vehiclemakedynamic);
                        RelativeLayout r_Rl = (RelativeLayout) view.findViewById(R.id.rl7);
                        RelativeLayout r8_Rl = (RelativeLayout) view.findViewById(R.id.rl8);
                        RelativeLayout ha = (RelativeLayout) view.findViewById(R.id.halfrealtive);
                        CheckBox check_Cb = (CheckBox) view.findViewById(R.id.cb_check);
                        final EditText kmDynamic_Et = (EditText) view.findViewById(R.id.et_kmdynamic);
                        // These shared values do not depend on k, so setting them inside the loop
                        // has the same effect as setting them once. In this path reg_id comes from
                        // preferences.
                        selectedVehicle = finalSelVehicle;
                        registrationSelected = regSelected;
                        reg_id = preference.getString(GlobeToyotaConstants.REGISTRATION_ID, "");
                        check_Cb.setChecked(false);
                        r_Rl.setVisibility(View.GONE);
                        r8_Rl.setVisibility(View.GONE);
                        if (k == 0) {
                            check_Cb.setChecked(true);

                            r_Rl.setVisibility(View.VISIBLE);
                            r8_Rl.setVisibility(View.VISIBLE);
                            ha.setVisibility(View.VISIBLE);
                            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.myRadioGroup);
                            // check() runs before the new listener is attached, so half is set
                            // directly on the next line to match the default choice.
                            radioGroup.check(R.id.sound);
                            half="first half";
                            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    if (checkedId == R.id.sound) {
                                        half = "first half";
                                    } else {
                                        half = "Second half";
                                    }
                                }

                            });
                            // Selecting a row starts a fresh entry. The shared values and the
                            // visible fields are cleared, so a date chosen before a re-click must
                            // be picked again before onClick will submit.
                            vehicleKilometre = "";
                            vehicleDate = "";
                            vehicleTime = "";
                            kmDynamic_Et.setText("");
                            dateDynamic_Tv.setText("");
                            // Every change copies the trimmed text into vehicleKilometre. Each
                            // further checkbox click adds one more watcher, and each of them
                            // writes the same value.
                            kmDynamic_Et.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    vehicleKilometre = kmDynamic_Et.getText().toString().trim();

                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            dateDynamic_Tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The picker opens on today's date. Nothing here stops a past
                                    // date; that check is done by validationcorrectdate.
                                    final Calendar c = Calendar.getInstance();
                                    int mYear = c.get(Calendar.YEAR); // current year
                                    int mMonth = c.get(Calendar.MONTH); // current month
                                    int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                                    // date picker dialog
                                    DatePickerDialog dpd = new DatePickerDialog(ctx,
                                            new DatePickerDialog.OnDateSetListener() {

                                                @Override
                                                public void onDateSet(DatePicker view, int year,
                                                                      int monthOfYear, int dayOfMonth) {
                                                    // monthOfYear is zero-based, so values 0 to 8 are
                                                    // months 1 to 9 and need a leading zero, as do days
                                                    // 1 to 9. The four branches cover every pairing and
                                                    // give the yyyy-MM-dd form that
                                                    // validationcorrectdate parses. For example,
                                                    // monthOfYear 2 and dayOfMonth 5 take the first
                                                    // branch and give the year followed by -03-05.
                                                    if (monthOfYear <= 8 && dayOfMonth <= 9) {
                                                        dateDynamic_Tv.setText(year + "-" + "0" + (monthOfYear + 1) + "-"
                                                                + "0" + dayOfMonth);
                                                        vehicleDate = year + "-" + "0" + (monthOfYear + 1) + "-" + "0"
                                                                + dayOfMonth;
                                                    } else if (monthOfYear > 8 && dayOfMonth > 9) {

                                                        dateDynamic_Tv.setText(year + "-" + (monthOfYear + 1) + "-"
                                                                + dayOfMonth);
                                                        vehicleDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

                                                    } else if (monthOfYear <= 8 && dayOfMonth > 9) {
                                                        dateDynamic_Tv.setText(year + "-" + "0" + (monthOfYear + 1) + "-"
                                                                + dayOfMonth);
                                                        vehicleDate = year + "-" + "0" + (monthOfYear + 1) + "-"
                                                                + dayOfMonth;

                                                    } else if (monthOfYear > 8 && dayOfMonth <= 9) {
                                                        dateDynamic_Tv.setText(year + "-" + (monthOfYear + 1) + "-" + "0"
                                                                + dayOfMonth);
                                                        vehicleDate = year + "-" + (monthOfYear + 1) + "-" + "0" + dayOfMonth;
                                                    }
                                                }
                                            }, mYear, mMonth, mDay);
                                    dpd.show();
                                }
                            });
                        } else {
                            check_Cb.setChecked(false);
                            r_Rl.setVisibility(View.GONE);
                            r8_Rl.setVisibility(View.GONE);
                            ha.setVisibility(View.VISIBLE);

                        }
                    }
                }
            });
            // Disabled so the registration number cannot be edited; the listener has already
            // captured its text.
            vehicleNoDynamic_Et.setEnabled(false);
            carList_Ll.addView(dy_v);
        } else {


            // Expects an object with a "recordList" array whose entries have "registration_number"
            // and "vehicle_id", plus "reg_id", which is read on click. A missing field throws,
            // ends the loop, and keeps only the rows added before that entry.
            try {
                JSONObject reponseObject = new JSONObject(
                        preference.getString(GlobeToyotaConstants.JSON_MULTIPLE_VEHICLE, ""));
                JSONArray recordListArray = reponseObject.getJSONArray("recordList");

                for (int i = 0; i < recordListArray.length(); i++) {
                    final JSONObject recordListObject = recordListArray.getJSONObject(i);

                    LayoutInflater minflate = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View dy_v = minflate.inflate(R.layout.dynamic_view_item, carList_Ll, false);
                    final TextView dynamicVehicleMake_Tv = (TextView) dy_v
                            .findViewById(R.id.tv_vehiclemakedynamic);
                    final EditText vehicleNoDynamic_Et = (EditText) dy_v.findViewById(R.id.et_vehiclenodynamic);

                    TextView view1 = (TextView) dy_v.findViewById(R.id.tv_datedynamic);
                    RelativeLayout rl7_Rl = (RelativeLayout) dy_v.findViewById(R.id.rl7);
                    RelativeLayout rl8_Rl = (RelativeLayout) dy_v.findViewById(R.id.rl8);

                    RelativeLayout halflay = (RelativeLayout) dy_v.findViewById(R.id.halfrealtive);
                    halflay.setVisibility(View.GONE);

                    rl7_Rl.setVisibility(View.GONE);
                    rl8_Rl.setVisibility(View.GONE);

                    vehicleNoDynamic_Et.setText(recordListObject.getString("registration_number"));
                    ImageView minus_Iv = (ImageView) dy_v.findViewById(R.id.iv_minus);
                    final CheckBox check_Cb = (CheckBox) dy_v.findViewById(R.id.cb_check);
                    minus_Iv.setVisibility(View.GONE);
                    check_Cb.setVisibility(View.VISIBLE);
                    final TextView vehiclecount_Tv = (TextView) dy_v.findViewById(R.id.tv_vehiclecount);
                    // vehicleCount carries on across the loop, so rows are numbered in recordList
                    // order.
                    vehiclecount_Tv.setText("Vehicle No " + vehicleCount);
                    vehicleCount++;
                    GlobeToyotaConstants.open_SansBold(ctx, vehiclecount_Tv);

                    TextView vehMake_Tv = (TextView) dy_v.findViewById(R.id.tv_vehmake);
                    TextView vehNo_Tv = (TextView) dy_v.findViewById(R.id.tv_vehno);
                    TextView km_Tv = (TextView) dy_v.findViewById(R.id.tv_km);
                    TextView date_Tv = (TextView) dy_v.findViewById(R.id.tv_datew);

                    GlobeToyotaConstants.open_SansBold(ctx, vehMake_Tv);
                    GlobeToyotaConstants.open_SansBold(ctx, vehNo_Tv);
                    GlobeToyotaConstants.open_SansBold(ctx, km_Tv);
                    GlobeToyotaConstants.open_SansBold(ctx, date_Tv);

                    int selVehicle = 0;
                    // Same lookup as in the single-vehicle path, keyed by this record's
                    // vehicle_id.
                    for (int c = 0; c < vehiclesIds.length; c++) {
                        if (vehiclesIds[c] == recordListObject.getInt("vehicle_id")) {
                            dynamicVehicleMake_Tv.setText(vehicles[c]);
                            selVehicle = vehiclesIds[c];
                        }
                    }

                    final String regSelected = vehicleNoDynamic_Et.getText().toString().trim();
                    final int finalSelVehicle = selVehicle;
                    // Index of this record, captured so the listener can recognise its own row
                    // among the children of carList_Ll. This relies on those children being
                    // exactly the rows added in this loop, in the same order.
                    final int finalI = i;
                    check_Cb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int k = 0; k < carList_Ll.getChildCount(); k++) {
                                final View view = carList_Ll.getChildAt(k);
                                final EditText text = (EditText) view.findViewById(R.id.et_vehiclenodynamic);
                                final TextView dateDynamic_Tv = (TextView) view.findViewById(R.id.tv_datedynamic);
                                final TextView view2 = (TextView) view.findViewById(R.id.tv_vehiclemakedynamic);
                                RelativeLayout r_Rl = (RelativeLayout) view.findViewById(R.id.rl7);
                                RelativeLayout r8_Rl = (RelativeLayout) view.findViewById(R.id.rl8);
                                RelativeLayout ha = (RelativeLayout) view.findViewById(R.id.halfrealtive);
                                CheckBox check_Cb = (CheckBox) view.findViewById(R.id.cb_check);
                                final EditText kmDynamic_Et = (EditText) view.findViewById(R.id.et_kmdynamic);
                                selectedVehicle = finalSelVehicle;
                                registrationSelected = regSelected;
                                try {
                                    // If the record has no reg_id, the exception is only logged
                                    // and reg_id keeps whatever an earlier selection set.
                                    reg_id = recordListObject.getString("reg_id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                check_Cb.setChecked(false);
                                r_Rl.setVisibility(View.GONE);
                                r8_Rl.setVisibility(View.GONE);
                                // In this path the half-day panel of every unselected row is
                                // hidden, so only the selected row shows it.
                                ha.setVisibility(View.GONE);
                                // Only the clicked row matches finalI. It gets the same reset and
                                // wiring as in the single-vehicle path.
                                if (k == finalI) {
                                    check_Cb.setChecked(true);

                                    r_Rl.setVisibility(View.VISIBLE);
                                    r8_Rl.setVisibility(View.VISIBLE);
                                    ha.setVisibility(View.VISIBLE);
                                    RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.myRadioGroup);

                                    radioGroup.check(R.id.sound);
                                    half = "first half";
                                    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                                        @Override
                                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                                            if (checkedId == R.id.sound) {
                                                half = "first half";
                                            } else {
                                                half = "Second half";
                                            }
                                        }

                                    });
                                    vehicleKilometre = "";
                                    vehicleDate = "";
                                    vehicleTime = "";
                                    kmDynamic_Et.setText("");
                                    dateDynamic_Tv.setText("");
                                    kmDynamic_Et.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                            vehicleKilometre = kmDynamic_Et.getText().toString().trim();

                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {

                                        }
                                    });
                                    dateDynamic_Tv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            final Calendar c = Calendar.getInstance();
                                            int mYear = c.get(Calendar.YEAR); // current year
                                            int mMonth = c.get(Calendar.MONTH); // current month
                                            int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                                            // date picker dialog
                                            DatePickerDialog dpd = new DatePickerDialog(ctx,
                                                    new DatePickerDialog.OnDateSetListener() {

                                                        @Override
                                                        public void onDateSet(DatePicker view, int year,
                                                                              int monthOfYear, int dayOfMonth) {
                                                            // Same zero-padding as in the single-vehicle picker,
                                                            // producing yyyy-MM-dd.
                                                            if (monthOfYear <= 8 && dayOfMonth <= 9) {

                                                                dateDynamic_Tv.setText(year + "-" + "0" + (monthOfYear + 1) + "-"
                                                                        + "0" + dayOfMonth);
                                                                vehicleDate = year + "-" + "0" + (monthOfYear + 1) + "-" + "0"
                                                                        + dayOfMonth;
                                                            } else if (monthOfYear > 8 && dayOfMonth > 9) {
                                                                dateDynamic_Tv.setText(year + "-" + (monthOfYear + 1) + "-"
                                                                        + dayOfMonth);
                                                                vehicleDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                                            } else if (monthOfYear <= 8 && dayOfMonth > 9) {
                                                                dateDynamic_Tv.setText(year + "-" + "0" + (monthOfYear + 1) + "-"
                                                                        + dayOfMonth);
                                                                vehicleDate = year + "-" + "0" + (monthOfYear + 1) + "-" + dayOfMonth;
                                                            } else if (monthOfYear > 8 && dayOfMonth <= 9) {
                                                                dateDynamic_Tv.setText(year + "-" + (monthOfYear + 1) + "-" + "0"
                                                                        + dayOfMonth);
                                                                vehicleDate = year + "-" + (monthOfYear + 1) + "-" + "0" + dayOfMonth;
                                                            }
                                                        }
                                                    }, mYear, mMonth, mDay);
                                            dpd.show();
                                        }
                                    });
                                } else {
                                    check_Cb.setChecked(false);
                                    r_Rl.setVisibility(View.GONE);
                                    r8_Rl.setVisibility(View.GONE);
                                    ha.setVisibility(View.GONE);
                                }

                            }
                        }
                    });

                    // Rows are attached one at a time in record order, which the finalI comparison
                    // depends on.
                    vehicleNoDynamic_Et.setEnabled(false);
                    carList_Ll.addView(dy_v);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the service request built from the shared fields reg_id, vehicleKilometre, vehicleDate
     * and half. It then shows the thanks page or an alert, depending on the first value of the
     * reply's "d" array.
     */
    public class ServiceRequestAsycTask extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;
        Webservices web;
        String wresult;
        boolean online = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ctx, R.style.full_screen_dialog) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.full_dialog);

                    // define you progressdialog layout to the whole screen

                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                }

            };
            dialog.setCancelable(false);
            dialog.show();
            web = new Webservices(CarServiceRequestListActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online = true;
                    // An empty kilometre value selects ServiceRequests, which takes no kilometres;
                    // otherwise ServiceRequest sends the kilometres as well.
                    if (vehicleKilometre.equals("")) {
                        wresult = web.ServiceRequests(reg_id, vehicleDate, half);
                    } else {
                        wresult = web.ServiceRequest(reg_id, vehicleKilometre, vehicleDate, half);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                wresult = null;

            }
            // Returned so that onPostExecute receives it as result; it is null when offline or
            // when the call threw.
            return wresult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.cancel();
            // When online, a result that is not valid JSON or has no "d" array throws and reaches
            // the catch, which shows the generic error.
            if (online) {
                try {
                    JSONObject jo = new JSONObject(result);
                    JSONArray ja = jo.getJSONArray("d");
                    // The status is compared with the boxed Integers 1 and 2. A value of 1 means
                    // accepted and replaces the list with the thanks page, 2 means a request is
                    // already pending, and anything else is an error. A status sent as a JSON
                    // string would not equal these values and lands in the error branch; an empty
                    // array throws and is handled by the catch.
                    if (ja.get(0).equals(1)) {
                        vehicleList_Sv.setVisibility(View.GONE);
                        thanksPage_Rl.setVisibility(View.VISIBLE);
                        register_Ll.setVisibility(View.GONE);
                    } else if (ja.get(0).equals(2)) {
                        GlobeToyotaConstants.showAlert("Alert", " Your service request is already pending with us.", ctx, activity);
                    } else {
                        GlobeToyotaConstants.showAlert("Alert", "Error Sending data.", ctx, activity);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    GlobeToyotaConstants.showAlert("Alert", "Error Sending data.", ctx, activity);
                }

            } else {
                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);

            }
        }
    }

    /**
     * Returns false only when vehicleDate is before today. Today is formatted as yyyy-MM-dd and
     * parsed back, so both dates sit at midnight and are compared by day alone. When the chosen
     * date equals today, neither after nor before holds, so the method returns true. A vehicleDate
     * that cannot be parsed is logged and also yields true. onClick calls this only after checking
     * that vehicleDate is not empty.
     */
    private boolean validationcorrectdate() {
        boolean validate = true;

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        Date date1 = null;
        Date date2 = null;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                date1 = sdf.parse(formattedDate);
                date2 = sdf.parse(vehicleDate);

                System.out.println("Date1" + sdf.format(date1));
                System.out.println("Date2" + sdf.format(date2));
                System.out.println();
                // after holds when today is later than the chosen day, for example when yesterday
                // was picked; this is the only case rejected.
                if (date1.after(date2)) {
                    validate = false;
                } else if (date1.before(date2)) {
                    System.out.println("Date1 is before Date2");
                } else if (date1.equals(date2)) {
                    // a service date of today is accepted
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
    }
        return validate;
    }







}
