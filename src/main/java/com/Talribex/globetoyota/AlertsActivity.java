/*
 * Lists alert images fetched from the server. onCreate sets up the toolbar, whose back arrow
 * finishes the activity, then init prepares the list and starts AlertsAsyncTask. The task covers
 * the screen with a progress dialog and requests alerts.php off the main thread. On the main
 * thread it turns each item of the reply's "d" array into an Alert shown through AlertsAdapter.
 * Offline and failure cases end in a message dialog instead of a list.
 */
package com.Talribex.globetoyota;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.Talribex.globetoyota.adapter.AlertsAdapter;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.Webservices;
import com.Melneren.Globe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertsActivity extends AppCompatActivity {
    Context ctx =this;
    Activity activity =this;

    AlertsAdapter alertsAdapter;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    /**
     * Starts empty in init and is filled only in onPostExecute.
     */
    ArrayList<Alert> alertList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_accessories);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable( R.drawable.ic_arrow_back_black_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }});
        init();
    }

    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.mlistview);
        alertList=new ArrayList<Alert>();
        // The two-column grid holds only while the list is empty; a successful load swaps it for a
        // vertical LinearLayoutManager.
        recyclerViewLayoutManager = new GridLayoutManager(ctx,2);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        new AlertsAsyncTask().execute();
    }

    public class AlertsAsyncTask extends AsyncTask<Void,Void,String>{

        ProgressDialog dialog;
        Webservices web;
        String wresult;
        boolean online=false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The anonymous subclass swaps the progress dialog's content for full_dialog and
            // stretches its window to match the screen.
            dialog=new ProgressDialog(ctx,R.style.full_screen_dialog){
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.full_dialog);
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
            };
            // Not cancelable, so the back key cannot dismiss it; only onPostExecute closes it.
            dialog.setCancelable(false);
            dialog.show();
            web =new Webservices(ctx);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try{
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    // online tells the cases apart. Offline shows the connectivity alert, while a
                    // failed request (null result) or a parse error shows the error alert.
                    online = true;
                    wresult = web.getResult("alerts.php");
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
            // The dialog closes first in every outcome, before any message dialog is shown.
            dialog.cancel();
            if(online){
                if(result!=null){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray dArray = jsonObject.getJSONArray("d");
                        // Items keep reply order: a "d" array of two objects gives Alerts at index
                        // 0 and 1. If a key is missing, getString throws; earlier Alerts stay in
                        // alertList, no adapter is set and the error message shows.
                        for(int i=0;i<dArray.length();i++){
                            JSONObject dObject =dArray.getJSONObject(i);
                            Alert alinfo=new Alert();
                            alinfo.set_Image_title(dObject.getString("image_name"));
                            alinfo.set_Image_path(dObject.getString("image_path"));
                            alertList.add(alinfo);
                        }
                        // The adapter is attached, then the layout manager is replaced and the
                        // same adapter set again, so the list shows as one vertical column.
                        alertsAdapter =new AlertsAdapter(ctx,alertList);
                        recyclerView.setAdapter(alertsAdapter);
                        LinearLayoutManager llm = new LinearLayoutManager(AlertsActivity.this);
                        llm.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(llm);
                        recyclerView.setAdapter(alertsAdapter);

                    }catch (Exception e){
                        GlobeToyotaConstants.showAlert("Alert", "Something went wrong .Please Try again latter", ctx, activity);
                    }
                }else{
                    GlobeToyotaConstants.showAlert("Alert", "Something went wrong .Please Try again latter", ctx, activity);
                }
            }else{
                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);
            }



        }
    }
}
