/*
 * Lists insurance schemes fetched from the server. onCreate sets up the toolbar, whose back arrow
 * finishes the screen, and starts GetData. GetData shows a full-screen blocking dialog and
 * requests insurances.php off the main thread. It then parses the JSON reply into InsuranceInfo
 * items and binds them to the ListView through InsuranceAdapter. A failure ends in an alert
 * instead of a list: one alert for no connectivity, another for a failed request or a bad reply.
 * Tapping the request-more-info row opens ServiceDetailMoreInfoActivity, tagged with this screen's
 * name.
 */
package com.Talribex.globetoyota;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Talribex.globetoyota.adapter.InsuranceAdapter;
import com.Talribex.pojo.InsuranceInfo;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.Webservices;
import com.Melneren.Globe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This Class is for Shawoing all Insurance Details.
 */

public class InsuranceActivity extends AppCompatActivity implements View.OnClickListener {
    ListView mainCont;
    InsuranceAdapter insadpter;
    TextView moreInfo_Tv;
    LinearLayout requestmoreinfo_Ll;
    boolean isbackpressed = false;

    ArrayList<InsuranceInfo> insuranceInfoArrayList;
    Context ctx = this;
    Toolbar toolbarinsurance;
    /**
     * Kept for GlobeToyotaConstants.showAlert, which takes both a context and the activity.
     */
    Activity activity = this;
    TextView heading_Tv;
    ImageView back_Iv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        toolbarinsurance = (Toolbar)findViewById(R.id.toolinsurance);
        setSupportActionBar(toolbarinsurance);
        toolbarinsurance.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        toolbarinsurance.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mainCont = (ListView) findViewById(R.id.mainCont);
        requestmoreinfo_Ll = (LinearLayout) findViewById(R.id.ll_requestmoreinfo);
        requestmoreinfo_Ll.setOnClickListener(this);
        moreInfo_Tv = (TextView) findViewById(R.id.tv_moreinfo);
        // Created here, before GetData starts, so onPostExecute has a list to append to.
        insuranceInfoArrayList = new ArrayList<InsuranceInfo>();

        GlobeToyotaConstants.open_Sans(ctx,moreInfo_Tv);


        //this method fetches and parses json data
        new GetData().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_requestmoreinfo:
                Intent i = new Intent(ctx,ServiceDetailMoreInfoActivity.class);
                Bundle b = new Bundle();
                // Passes ACTIVITYTYPE set to "InsuranceActivity" in the extras, so the opened
                // screen receives the name of the screen that launched it.
                b.putString(GlobeToyotaConstants.ACTIVITYTYPE,"InsuranceActivity");
                i.putExtras(b);
                startActivity(i);
                isbackpressed = true;
                break;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground, so the dialog
     * is shown before the request and the list is built only after it returns. The fields carry
     * state between those steps.
     */
    public class GetData extends AsyncTask<Void, Void, String> {


        ProgressDialog dialog;
        String wresult;
        Webservices web;
        /**
         * Stays false when the device is offline, which is how onPostExecute picks the
         * connectivity alert over the error alert.
         */
        boolean online = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ctx,R.style.full_screen_dialog)
            {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.full_dialog);
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            };
            // Not cancelable, so the user cannot dismiss it while loading. onPostExecute cancels
            // it before any branching, so every outcome closes it.
            dialog.setCancelable(false);
            dialog.show();
            web = new Webservices(InsuranceActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online = true;
                    // Blocking network call, allowed here because doInBackground runs off the main
                    // thread.
                    wresult = web.getResult("insurances.php");

                }

            } catch (Exception e) {
                e.printStackTrace();
                // A failed request yields null. Since online is already true, the error alert is
                // shown, not the connectivity one, and the list stays empty.
                wresult = null;
            }


            return wresult;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            dialog.cancel();

            // Offline gives the connectivity alert, and online with a null reply gives the error
            // alert. Otherwise the reply is parsed, and a parse failure falls back to that same
            // error alert.
            if (online) {
                if (wresult != null) {


                    try {

                        // Expects {"d":[{"scheme":...,"details":...}, ...]}. Any parse error,
                        // including one item missing a key, jumps past the adapter to the error
                        // alert.
                        JSONObject object = new JSONObject(wresult);
                        JSONArray js = object.getJSONArray("d");
                        System.out.println("-- ddd --");


                        // Items are added in array order; an empty d array yields an empty list
                        // and no alert.
                        for (int i = 0; i < js.length(); i++) {

                            InsuranceInfo info = new InsuranceInfo();
                            JSONObject jso = js.getJSONObject(i);

                            info.setservice(jso.getString("scheme"));
                            info.setdetails(jso.getString("details"));

                            insuranceInfoArrayList.add(info);


                        }

                        // The adapter is set only after the whole array has parsed, so a reply
                        // that fails partway never reaches the list.
                        insadpter = new InsuranceAdapter(ctx, R.layout.linear_item, insuranceInfoArrayList);
                        mainCont.setAdapter(insadpter);


                    } catch (Exception e) {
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
}
