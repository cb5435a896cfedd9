/*
 * Loads a list of vehicles from a web service into a swipeable pager and lets the user pick a fuel
 * variant before moving on to book a test drive. onCreate binds the views, applies fonts and
 * starts DriveAsyncTask. Its onPostExecute parses the JSON into vehicleList, attaches the adapter
 * and installs a page listener. That listener keeps the model and price labels, vehicle_id and the
 * petrol/diesel buttons matched to the current page. onClick reads that shared state when the
 * test-drive row is tapped and sends the vehicle id and chosen variant to
 * ServiceDetailMoreInfoActivity.
 */
package com.Talribex.globetoyota;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Talribex.globetoyota.adapter.CustomPagerAdapter;
import com.Talribex.pojo.VehicleInfo;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.Webservices;
import com.Melneren.Globe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestDriveActivity extends AppCompatActivity implements View.OnClickListener{

    CustomPagerAdapter mCustomPagerAdapter;
    TextView heading_Tv;
    RadioGroup radioGroup;
    ViewPager pager;
    TextView modalHead_Tv;
    TextView modal_Tv;
    TextView priceHead_Tv;
    TextView price_Tv;
    RadioButton petrol_Rb;
    RadioButton diesel_Rb;
    TextView testDrive_Tv;
    LinearLayout testDrive_Ll;
    TextView varients_Tv;
    TextView slideLeftText_Tv;
    ImageView previous_Iv;
    ImageView next_Iv;
    /**
     * Both ctx and activity refer to this instance, so the inner task and the listeners can reach
     * it for dialogs, fonts, toasts and alerts.
     */
    Context ctx=this;
    Activity activity=this;
    /**
     * Id of the vehicle on the current page, written by the page listener and sent with the
     * test-drive intent; it stays empty until that listener has run at least once.
     */
    String vehicle_id="";

    /**
     * Filled once in onPostExecute, in the order of the "d" array, and shared by the adapter and
     * the page listener, so page index i always maps to vehicleList.get(i).
     */
    ArrayList<VehicleInfo> vehicleList=new ArrayList<VehicleInfo>();

    Toolbar testdrive;

    /**
     * Set to true once the test-drive screen has been started from onClick.
     */
    boolean isbackpressed=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_drive);

        pager = (ViewPager) findViewById(R.id.pager);
        modal_Tv=(TextView)findViewById(R.id.tv_modal);

        testdrive=(Toolbar)findViewById(R.id.tooltestdrive);
        setSupportActionBar(testdrive);

        testdrive.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        testdrive.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestDriveActivity.this.finish();
            }
        });

        radioGroup=(RadioGroup)findViewById(R.id.myRadioGroup);
        modalHead_Tv=(TextView)findViewById(R.id.tv_modelhead);
        priceHead_Tv=(TextView)findViewById(R.id.tv_pricehead);
        price_Tv=(TextView)findViewById(R.id.tv_price);
        petrol_Rb=(RadioButton)findViewById(R.id.rb_petrol);
        petrol_Rb.setOnClickListener(TestDriveActivity.this);
        diesel_Rb=(RadioButton)findViewById(R.id.rb_diesel);
        diesel_Rb.setOnClickListener(TestDriveActivity.this);
        testDrive_Tv=(TextView)findViewById(R.id.tv_testdrive);
        testDrive_Ll=(LinearLayout)findViewById(R.id.ll_testdrive);
        testDrive_Ll.setOnClickListener(TestDriveActivity.this);
        varients_Tv=(TextView)findViewById(R.id.tv_varients);
        slideLeftText_Tv=(TextView)findViewById(R.id.tv_slidelefttext);
        previous_Iv=(ImageView)findViewById(R.id.iv_previous);
        previous_Iv.setOnClickListener(TestDriveActivity.this);
        next_Iv=(ImageView)findViewById(R.id.iv_next);
        next_Iv.setOnClickListener(TestDriveActivity.this);

        GlobeToyotaConstants. open_Sans(ctx,modalHead_Tv);
        GlobeToyotaConstants. open_SansBold(ctx,modal_Tv);
        GlobeToyotaConstants. open_Sans(ctx,priceHead_Tv);
        GlobeToyotaConstants. open_SansBold(ctx,price_Tv);
        GlobeToyotaConstants. open_SansBold(ctx,varients_Tv);
        GlobeToyotaConstants. open_Sans(ctx,petrol_Rb);
        GlobeToyotaConstants. open_Sans(ctx,diesel_Rb);
        GlobeToyotaConstants. open_Sans(ctx,slideLeftText_Tv);
        GlobeToyotaConstants. open_Sans(ctx,testDrive_Tv);


        // The fetch starts only after every view is bound, because onPostExecute writes to these
        // fields and installs listeners that use them.
        DriveAsyncTask drive=new DriveAsyncTask();
        drive.execute();


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_previous:
                // The arrows step one page at a time; the page listener hides the previous arrow
                // on the first page and the next arrow on the last page.
                pager.setCurrentItem(pager.getCurrentItem()-1);
                break;
            case R.id.iv_next:
                pager.setCurrentItem(pager.getCurrentItem()+1);
                break;
            case R.id.rb_petrol:
                // Setting both buttons by hand keeps exactly one checked after a tap, whatever the
                // RadioGroup does.
                diesel_Rb.setChecked(false);
                petrol_Rb.setChecked(true);
                break;
            case R.id.rb_diesel:
                diesel_Rb.setChecked(true);
                petrol_Rb.setChecked(false);
                break;
            case R.id.ll_testdrive:
                // Maps the checked button to "p" or "d". If both are checked, diesel wins because
                // its check runs second. An empty value means neither is checked.
                String varientType="";
                if(petrol_Rb.isChecked()){
                    varientType="p";
                }
                if(diesel_Rb.isChecked()){
                    varientType="d";
                }
                // Only when no variant is checked does the user get the toast instead of the next
                // screen.
                if(!varientType.equals("")){

                    Intent i=new Intent(ctx,ServiceDetailMoreInfoActivity.class);
                    Bundle b=new Bundle();
                    b.putString(GlobeToyotaConstants.VEHICLEID,vehicle_id);
                    b.putString(GlobeToyotaConstants.VARIENTTYPE,varientType);
                    // Along with the vehicle id and variant code, the bundle carries the literal
                    // "TestDriveActivity" under ACTIVITYTYPE.
                    b.putString(GlobeToyotaConstants.ACTIVITYTYPE,"TestDriveActivity");

                    i.putExtras(b);
                    startActivity(i);
                    isbackpressed=true;
                }else {
                    Toast.makeText(ctx,"Please check the varient you want to test.",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Shows a full-screen blocking dialog, calls vehicles.php off the UI thread, then builds
     * vehicleList and the pager back on the UI thread.
     */
    public class DriveAsyncTask extends AsyncTask<Void, Void, String>{

        ProgressDialog dialog;
        Webservices web;
        String wresult;
        /**
         * Set in the background thread only when the connectivity check passes. onPostExecute uses
         * it to choose between the connectivity alert and the error alert.
         */
        boolean online=false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // An anonymous subclass swaps in the full_dialog layout and stretches the window to
            // fill the screen instead of using the default spinner box.
            dialog = new ProgressDialog(ctx, R.style.full_screen_dialog) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.full_dialog);
                    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                }
            };
            // Because it is not cancelable, the dialog stays up until onPostExecute cancels it.
            dialog.setCancelable(false);
            dialog.show();
            web = new Webservices(ctx);
        }

        @Override
        protected String doInBackground(Void... voids) {


            try {
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online=true;

                    // When offline, this call is skipped, so wresult stays null and online stays
                    // false.
                    wresult = web.getResult("vehicles.php");

                }

            } catch (Exception e) {
                e.printStackTrace();
                // On an exception with a connection, the result is null and onPostExecute shows the
                // error alert.
                wresult = null;
            }

            return wresult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is closed before any alert is shown, so nothing below is hidden behind
            // the full-screen overlay.
            dialog.cancel();


            if (online) {
                if (result != null) {

                    try {
                        // Expects an object whose "d" array holds objects with the string keys
                        // read below. A missing key throws, which lands in the catch and shows the
                        // error alert. Vehicles parsed before the failure stay in vehicleList, but
                        // no adapter is set.
                        JSONObject jso1 = new JSONObject(result);
                        JSONArray js = jso1.getJSONArray("d");
                        for (int i = 0; i < js.length(); i++) {
                            JSONObject jso = js.getJSONObject(i);
                            VehicleInfo vInfo = new VehicleInfo();
                            vInfo.setId(jso.getString("id"));
                            vInfo.setModal(jso.getString("modal"));
                            vInfo.setPrice(jso.getString("price"));
                            vInfo.setImage(jso.getString("image"));
                            vInfo.setVariant_petrol(jso.getString("variant_petrol"));
                            vInfo.setVariant_diesel(jso.getString("variant_diesel"));
                            vInfo.setCreated(jso.getString("created"));
                            vInfo.setModified(jso.getString("modified"));
                            vehicleList.add(vInfo);

                        }

                        mCustomPagerAdapter = new CustomPagerAdapter(ctx, vehicleList);
                        // The pager is looked up again here, giving the same view that onCreate
                        // bound.
                        pager = (ViewPager) findViewById(R.id.pager);
                        // Binds the Adapter to the ViewPager
                        pager.setAdapter(mCustomPagerAdapter);
                        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                                // Visibility is recomputed on every scroll callback. With 3
                                // vehicles, page 0 hides previous, page 2 hides next, and page 1
                                // shows both.
                                if(pager.getCurrentItem()==0){
                                    previous_Iv.setVisibility(View.GONE);
                                }else {
                                    previous_Iv.setVisibility(View.VISIBLE);
                                }
                                if(pager.getCurrentItem()==vehicleList.size()-1){
                                    next_Iv.setVisibility(View.GONE);
                                }else {
                                    next_Iv.setVisibility(View.VISIBLE);
                                }

                                // The labels and vehicle_id follow whichever item the pager
                                // reports as current, so onClick always sends the id of the
                                // visible vehicle.
                                VehicleInfo vinfo=vehicleList.get(pager.getCurrentItem());
                                modal_Tv.setText(vinfo.getModal().trim());
                                price_Tv.setText("Rs. "+vinfo.getPrice().trim());
                                vehicle_id=vinfo.getId();


                                // Each flag counts as available only when its trimmed value equals
                                // "1", which gives four cases. For example, variant_petrol "1" and
                                // variant_diesel "0" select the second branch, where only the
                                // petrol button is shown and checked.
                                if(vinfo.getVariant_diesel().trim().equals("1") && !vinfo.getVariant_petrol().trim().equals("1")){
                                    petrol_Rb.setVisibility(View.GONE);
                                    diesel_Rb.setVisibility(View.VISIBLE);
                                    diesel_Rb.setChecked(true);
                                    petrol_Rb.setChecked(false);
                                }else if(vinfo.getVariant_petrol().trim().equals("1") && !vinfo.getVariant_diesel().trim().equals("1")){
                                    diesel_Rb.setVisibility(View.GONE);
                                    petrol_Rb.setVisibility(View.VISIBLE);
                                    diesel_Rb.setChecked(false);
                                    petrol_Rb.setChecked(true);
                                }else if(vinfo.getVariant_petrol().trim().equals("1") && vinfo.getVariant_diesel().trim().equals("1")){
                                    petrol_Rb.setVisibility(View.VISIBLE);
                                    diesel_Rb.setVisibility(View.VISIBLE);
                                    diesel_Rb.setChecked(true);
                                    petrol_Rb.setChecked(true);
                                }else {
                                    petrol_Rb.setVisibility(View.GONE);
                                    diesel_Rb.setVisibility(View.GONE);
                                    diesel_Rb.setChecked(false);
                                    petrol_Rb.setChecked(false);
                                }



                            }

                            @Override
                            public void onPageSelected(int i) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobeToyotaConstants.showAlert("Alert", "Something went wrong .Please Try again latter", ctx, activity);
                    }

                } else {
                    GlobeToyotaConstants.showAlert("Alert", "Something went wrong .Please Try again latter", ctx, activity);
                }

            } else {
                // Shown only when there was no connection; a failed request or parse gets the
                // error alert above.
                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);
            }

        }
    }
}
