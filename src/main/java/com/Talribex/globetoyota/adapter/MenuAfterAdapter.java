/*
 * Feeds a ListView-style menu of MenuInfo items, inflating or reusing the menu row layout for each
 * position and attaching a click handler chosen by position. Positions 0 to 8 open a feature
 * screen, and position 9 looks up an SOS number from the web service and calls it. Every tap first
 * reads USERID from the app preferences, and an empty value sends the user to UserdetailsActivity
 * instead. The SOS lookup runs in the inner SosAsyncTask, which shows a blocking dialog, fetches
 * on a background thread and dials on the UI thread.
 */
package com.Talribex.globetoyota.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Talribex.globetoyota.CarDetailingServiceActivity;
import com.Talribex.globetoyota.CarServiceRequestListActivity;
import com.Talribex.globetoyota.ContactUsActivity;
import com.Talribex.globetoyota.FeedbackActivity;
import com.Talribex.globetoyota.FinanceCarActivity;
import com.Talribex.globetoyota.InsuranceActivity;
import com.Talribex.globetoyota.NewKycActivity;
import com.Talribex.globetoyota.TestDriveActivity;
import com.Talribex.globetoyota.UsedCarActivity;
import com.Talribex.globetoyota.UserdetailsActivity;
import com.Talribex.pojo.MenuInfo;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.Webservices;
import com.Melneren.Globe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuAfterAdapter extends BaseAdapter {
    Context ctx;
    ArrayList<MenuInfo> menuList;
    /**
     * Opened once in the constructor from the app's private preference file, and read on every tap
     * to decide whether a user is registered.
     */
    SharedPreferences preference;

    public MenuAfterAdapter(Context ctx, ArrayList<MenuInfo> menuList) {
        this.ctx = ctx;
        this.menuList = menuList;
        this.preference = ctx.getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, Context.MODE_PRIVATE);
    }

    public int getCount() {
        return this.menuList.size();
    }

    public Object getItem(int position) {
        return this.menuList.get(position);
    }

    public long getItemId(int position) {
        // indexOf returns the first element equal to the one at position. For distinct items the
        // id therefore equals position, while equal items share the id of the first one.
        return this.menuList.indexOf(this.menuList.get(position));
    }

    public View getView( final int position, View convertView,  ViewGroup parent) {
        // A recycled row is reused as it is, so every view below is set again for each position.
        if (convertView == null) {
            convertView = (( LayoutInflater) this.ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_menu_adapter, parent, false);
        }
        MenuInfo minfo = this.menuList.get(position);
         TextView title_Tv = (TextView) convertView.findViewById(R.id.tv_title);
         ImageView icon_Iv = (ImageView) convertView.findViewById(R.id.iv_icon);
        title_Tv.setText(minfo.getTitle());
        icon_Iv.setBackgroundResource(minfo.getIcon());
        GlobeToyotaConstants.open_Sans(this.ctx, title_Tv);
         LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.rl_background);
        // Position 9 is the SOS entry and is drawn large, red and shadowed. The else branch resets
        // the colour and shadow to black with zero radius, because a recycled row that last showed
        // position 9 would otherwise keep the red style.
        if (position == 9) {
            title_Tv.setTextAppearance(this.ctx, android.R.style.TextAppearance_Large);
            title_Tv.setTextColor(this.ctx.getResources().getColor(R.color.red));
            title_Tv.setShadowLayer(3.0f, 1.0f, 1.0f, this.ctx.getResources().getColor(R.color.red));
        } else {
            title_Tv.setTextAppearance(this.ctx, android.R.style.TextAppearance_Medium);
            title_Tv.setShadowLayer(0.0f, 0.0f, 0.0f, this.ctx.getResources().getColor(R.color.black));
            title_Tv.setTextColor(this.ctx.getResources().getColor(R.color.black));
        }
        // A new listener replaces the old one on each getView call and captures this call's final
        // position, so a recycled row acts for the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick( View v) {
                Intent nextactivity;
                if (position == 0) {
                    // getString returns "" when USERID is absent, so a missing id and an empty id
                    // both count as not registered; the same check repeats in each branch below.
                    if (MenuAfterAdapter.this.preference.getString(GlobeToyotaConstants.USERID, "").equals("")) {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, UserdetailsActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    } else {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, NewKycActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    }
                } else if (position == 1) {
                    if (MenuAfterAdapter.this.preference.getString(GlobeToyotaConstants.USERID, "").equals("")) {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, UserdetailsActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    } else {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, CarServiceRequestListActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    }
                } else if (position == 2) {
                    if (MenuAfterAdapter.this.preference.getString(GlobeToyotaConstants.USERID, "").equals("")) {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, UserdetailsActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    } else {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, TestDriveActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    }
                } else if (position == 3) {
                    if (MenuAfterAdapter.this.preference.getString(GlobeToyotaConstants.USERID, "").equals("")) {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, UserdetailsActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    } else {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, UsedCarActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    }
                } else if (position == 4) {
                    if (MenuAfterAdapter.this.preference.getString(GlobeToyotaConstants.USERID, "").equals("")) {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, UserdetailsActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    } else {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, FinanceCarActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    }
                } else if (position == 5) {
                    if (MenuAfterAdapter.this.preference.getString(GlobeToyotaConstants.USERID, "").equals("")) {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, UserdetailsActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    } else {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, InsuranceActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    }
                } else if (position == 6) {
                    if (MenuAfterAdapter.this.preference.getString(GlobeToyotaConstants.USERID, "").equals("")) {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, UserdetailsActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    } else {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, CarDetailingServiceActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    }
                } else if (position == 7) {
                    if (MenuAfterAdapter.this.preference.getString(GlobeToyotaConstants.USERID, "").equals("")) {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, UserdetailsActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    } else {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, FeedbackActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    }
                } else if (position == 8) {
                    if (MenuAfterAdapter.this.preference.getString(GlobeToyotaConstants.USERID, "").equals("")) {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, UserdetailsActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    } else {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, ContactUsActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                    }
                } else if (position == 9) {
                    if (MenuAfterAdapter.this.preference.getString(GlobeToyotaConstants.USERID, "").equals("")) {
                        nextactivity = new Intent(MenuAfterAdapter.this.ctx, UserdetailsActivity.class);
                        MenuAfterAdapter.this.ctx.startActivity(nextactivity);
                        return;
                    }
                    // A new task is built for each tap because an AsyncTask instance can be
                    // executed only once.
                    new SosAsyncTask().execute();
                }
            }
        });
        return convertView;
    }

    /**
     * Runs the SOS lookup in three steps: onPreExecute on the UI thread, doInBackground on a
     * worker thread, then onPostExecute back on the UI thread. The fields online and wresult are
     * written in the background step and read afterwards.
     */
    public class SosAsyncTask extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;
        /**
         * Stays false when the device is offline or isOnline throws, and onPostExecute then
         * reports a connectivity problem rather than a server failure.
         */
        boolean online = false;
        String wresult;
        Webservices web;

        protected void onPreExecute() {
            super.onPreExecute();
            // The full-screen dialog layout is set in onCreate, filling the screen.
            this.dialog = new ProgressDialog(MenuAfterAdapter.this.ctx, R.style.full_screen_dialog) {
                protected void onCreate( Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.full_dialog);
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            };
            // The user cannot dismiss the dialog; only onPostExecute closes it.
            this.dialog.setCancelable(false);
            this.dialog.show();
            // Created here on the UI thread and used later in doInBackground.
            this.web = new Webservices(MenuAfterAdapter.this.ctx);
        }

        protected String doInBackground(Void... params) {
            try {
                // When the device is offline nothing is fetched, so wresult stays null and online
                // stays false.
                if (GlobeToyotaConstants.isOnline(MenuAfterAdapter.this.ctx)) {
                    this.online = true;
                    this.wresult = this.web.getResult("sos_number.php");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure wresult is null, so onPostExecute dials nothing and says so.
                this.wresult = null;
            }
            return this.wresult;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed before any alert, call or toast, so it never covers them.
            this.dialog.cancel();
            if (!this.online) {
                // The context is cast to Activity here, so the adapter must be built with an
                // Activity context or this branch throws ClassCastException.
                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", MenuAfterAdapter.this.ctx, (Activity) MenuAfterAdapter.this.ctx);
            } else if (this.wresult != null) {
                try {
                    // The response must be a JSON object whose "d" member is an array, and its
                    // first element is taken as the number. A missing key, an empty array or text
                    // that is not JSON throws here and leads to the generic alert below.
                    JSONArray dArray = new JSONObject(this.wresult).getJSONArray("d");
                     String ContactNumber = dArray.getString(0);
                    try {
                         Intent callIntent = new Intent(Intent.ACTION_CALL);
                        // Dashes are removed and the rest is dialled as it is, for example
                        // "1800-123-4567" becomes 18001234567; a leading zero or plus stays.
                        callIntent.setData(Uri.parse("tel:" + ContactNumber.replace("-", "")));
                        // Without CALL_PHONE the dialer opens with the number, for the user to call.
                        if (ActivityCompat.checkSelfPermission(MenuAfterAdapter.this.ctx, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            callIntent.setAction(Intent.ACTION_DIAL);
                        }
                        // If no app handles the intent or the start fails, the inner catch shows a
                        // toast instead of the generic alert.
                        MenuAfterAdapter.this.ctx.startActivity(callIntent);
                    } catch (Exception e) {
                        Toast.makeText(MenuAfterAdapter.this.ctx, "Invalid Contact No.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    GlobeToyotaConstants.showAlert("Alert", "Something went wrong .Please Try again latter", MenuAfterAdapter.this.ctx);
                }
            } else {
                // Reached when the device is online but the fetch threw or returned null.
                GlobeToyotaConstants.showAlert("Alert", "Something went wrong .Please Try again latter", MenuAfterAdapter.this.ctx);
            }
        }
    }
}
