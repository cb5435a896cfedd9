package com.Talribex.globetoyota;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Talribex.globetoyota.adapter.ContactUsAdapter;
import com.Talribex.pojo.LocationInfo;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.Webservices;
import com.Melneren.Globe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dealer locations with their sales, service and insurance numbers; the adapter turns a tapped
 * number into a call and "Reach Us" into the map.
 */
public class ContactUsActivity extends AppCompatActivity {
    ListView contact_Lv;
    ContactUsAdapter contactadapter;
    ArrayList<LocationInfo> locationInfoArrayList;
    Context ctx = this;
    Activity activity = this;
    Toolbar toolbarcontact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        toolbarcontact = (Toolbar) findViewById(R.id.toolcontact);
        setSupportActionBar(toolbarcontact);
        toolbarcontact.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        toolbarcontact.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contact_Lv = (ListView) findViewById(R.id.lv_contact);
        // The list starts empty and is filled only by GetData. Nothing clears it, so it relies on
        // GetData running once per screen.
        locationInfoArrayList = new ArrayList<LocationInfo>();

        // Started last in onCreate so that contact_Lv and the list exist before onPostExecute uses
        // them.
        new GetData().execute();
    }

    /**
     * Fetches locations.php behind a full-screen dialog and fills the list on the UI thread.
     */
    public class GetData extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;
        String wresult;
        Webservices web;
        // Stays false when offline, which shows the connectivity alert.
        boolean online = false;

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
            // The full-screen dialog cannot be dismissed by the user, so the screen stays blocked
            // until onPostExecute cancels it.
            dialog.setCancelable(false);
            dialog.show();
            web = new Webservices(ctx);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online = true;
                    // Only the page name is passed; building the full address is left to
                    // Webservices.
                    wresult = web.getResult("locations.php");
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
                // When the device was online but the request threw, result is null, and nothing is
                // shown: no adapter and no alert.
                if (result != null) {
                    try {
                        // Expects {"d":[{"location","sales_number","service_number",
                        // "insurance_number","location_url"}, ...]}; "null" numbers show as NA.
                        JSONArray js = new JSONObject(result).getJSONArray("d");
                        // getString throws on a missing key, which ends the loop in the catch.
                        // Entries added before that stay in the list, but the adapter below is
                        // never set, so the list shows nothing.
                        for (int i = 0; i < js.length(); i++) {
                            JSONObject jso = js.getJSONObject(i);
                            LocationInfo info = new LocationInfo();
                            info.setLocation(jso.getString("location"));
                            info.setSales_number(jso.getString("sales_number"));
                            info.setService_number(jso.getString("service_number"));
                            info.setInsurance_number(jso.getString("insurance_number"));
                            info.setlocation_utl(jso.getString("location_url"));
                            locationInfoArrayList.add(info);
                        }
                        // The adapter is created only after every entry parsed, so the list
                        // appears all at once.
                        contactadapter = new ContactUsAdapter(ctx, locationInfoArrayList);
                        contact_Lv.setAdapter(contactadapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);
            }
        }
    }
}
