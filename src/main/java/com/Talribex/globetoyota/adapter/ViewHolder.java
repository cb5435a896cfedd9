/*
 * Holds one menu row for MenuAdapter and sends taps on the row, its icon or its title to a screen
 * chosen by the row's adapter position at tap time. Position 0 opens the card application or the
 * card screen, depending on a stored login message. Position 1 launches the maps app when it is
 * installed, and position 10 runs SosAsyncTask. Most branches call HomeActivity.slideInNextScreen
 * right after starting the next screen. SosAsyncTask fetches an SOS number, sends the user's name,
 * email and phone to the server, then calls or dials the fetched number.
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Talribex.globetoyota.ApplyForCardActivity;
import com.Talribex.globetoyota.CarDetailingServiceActivity;
import com.Talribex.globetoyota.CarServiceRequestListActivity;
import com.Talribex.globetoyota.ContactUsActivity;
import com.Talribex.globetoyota.FeedbackActivity;
import com.Talribex.globetoyota.FinanceCarActivity;
import com.Talribex.globetoyota.HomeActivity;
import com.Talribex.globetoyota.InsuranceActivity;
import com.Talribex.globetoyota.NewKycActivity;
import com.Talribex.globetoyota.Privilege_Crad_Activity;
import com.Talribex.globetoyota.TestDriveActivity;
import com.Talribex.globetoyota.UsedCarActivity;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.Webservices;
import com.Talribex.utils.sharedpref;
import com.Talribex.utils.sharedprefrence;
import com.Melneren.Globe.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Context ctx;
    public ImageView icon_Iv;
    LinearLayout reallayout;
    public TextView title_Tv;
    SharedPreferences cardrefs;
    sharedprefrence cardhpref;
    SharedPreferences preference;
    public ViewHolder(View convertView, Context ctx) {
        super(convertView);
        // Two preference files are read: the login file for the card message, name and email, and
        // the app file for the phone number.
        this.cardrefs = ctx.getSharedPreferences(sharedpref.LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        this.preference = ctx.getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, Context.MODE_PRIVATE);
        this.title_Tv = (TextView) convertView.findViewById(R.id.tv_title);
        this.icon_Iv = (ImageView) convertView.findViewById(R.id.iv_icon);
        this.reallayout = (LinearLayout) convertView.findViewById(R.id.rl_background);
        // The layout, the icon and the title all call the same onClick, so a tap on any of them
        // behaves the same.
        this.reallayout.setOnClickListener(this);
        this.icon_Iv.setOnClickListener(this);
        this.title_Tv.setOnClickListener(this);
        GlobeToyotaConstants.open_Sans(ctx, this.title_Tv);
        this.ctx = ctx;
    }

    public void onClick(View v) {
        // Read at tap time so it reflects moves since binding. It is -1 while the row is being
        // removed, which matches no branch below, so such a tap does nothing.
        int position = getAdapterPosition();
        System.out.println(" -- position clicked --" + position);
        Intent nextactivity;
        // The checks are separate ifs rather than else-if, but each compares against a different
        // value, so at most one runs.
        if (position == 0) {
            // Any stored message other than "success" sends the user to apply for a card, with
            // email, name and phone passed as extras; the phone extra defaults to "" when it is
            // not stored.
            if (!sharedprefrence.get_message(this.cardrefs).equals("success")) {
                Intent mint = new Intent(this.ctx, ApplyForCardActivity.class);
                mint.putExtra("email", this.cardhpref.get_user_email(this.cardrefs));
                mint.putExtra("name", this.cardhpref.get_user_name(this.cardrefs));
                mint.putExtra("number", this.preference.getString(GlobeToyotaConstants.UESR_PHONE_NO, ""));
                this.ctx.startActivity(mint);
                // The next screen slides in over HomeActivity, which stays.
                HomeActivity.slideInNextScreen();
            } else {
                nextactivity = new Intent(this.ctx, Privilege_Crad_Activity.class);
                this.ctx.startActivity(nextactivity);
                HomeActivity.slideInNextScreen();
            }
        }
        if (position == 1) {
            // If maps is not installed, the user sees nothing and only a log line is written. If
            // maps is installed but the launch fails, the install alert is shown.
            boolean isAppInstalled = appInstalledOrNot("com.google.android.apps.maps");
            System.out.println("THIS IS APP" + isAppInstalled);
            if (isAppInstalled) {
                Intent LaunchIntent = this.ctx.getPackageManager().getLaunchIntentForPackage("com.google.android.apps.maps");
                try {
                    this.ctx.startActivity(LaunchIntent);
                } catch (Exception e) {
                    GlobeToyotaConstants.showAlert("Alert", "Please install google maps app from play store then try again", this.ctx);
                }
                System.out.println("Application is already installed.");
            } else {
                System.out.println("Application is not currently installed.");
            }
        }
        if (position == 2) {
            nextactivity = new Intent(this.ctx, CarServiceRequestListActivity.class);
            this.ctx.startActivity(nextactivity);
            HomeActivity.slideInNextScreen();
        }
        if (position == 3) {
            nextactivity = new Intent(this.ctx, TestDriveActivity.class);
            this.ctx.startActivity(nextactivity);
            HomeActivity.slideInNextScreen();
        }
        if (position == 4) {
            nextactivity = new Intent(this.ctx, UsedCarActivity.class);
            this.ctx.startActivity(nextactivity);
            HomeActivity.slideInNextScreen();
        }
        if (position == 5) {
            nextactivity = new Intent(this.ctx, FinanceCarActivity.class);
            this.ctx.startActivity(nextactivity);
            HomeActivity.slideInNextScreen();
        }
        if (position == 6) {
            nextactivity = new Intent(this.ctx, InsuranceActivity.class);
            this.ctx.startActivity(nextactivity);
            HomeActivity.slideInNextScreen();
        }
        if (position == 7) {
            nextactivity = new Intent(this.ctx, CarDetailingServiceActivity.class);
            this.ctx.startActivity(nextactivity);
            HomeActivity.slideInNextScreen();
        }
        if (position == 8) {
            nextactivity = new Intent(this.ctx, FeedbackActivity.class);
            this.ctx.startActivity(nextactivity);
            HomeActivity.slideInNextScreen();
        }
        if (position == 9) {
            nextactivity = new Intent(this.ctx, ContactUsActivity.class);
            this.ctx.startActivity(nextactivity);
            HomeActivity.slideInNextScreen();
        }
        if (position == 10) {
            // The slide animation is applied at once, before the task has fetched the number or
            // started a call.
            new SosAsyncTask().execute();
            HomeActivity.slideInNextScreen();
        }
        if (position == 11) {
            nextactivity = new Intent(this.ctx, NewKycActivity.class);
            this.ctx.startActivity(nextactivity);
            HomeActivity.slideInNextScreen();
        }
    }

    /**
     * Only NameNotFoundException counts as not installed.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = this.ctx.getPackageManager();
        try {
            // Only whether this lookup throws matters; the returned PackageInfo is discarded.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Follows the same UI-thread and worker-thread order as the SOS task in MenuAfterAdapter, and
     * also sends the user's details to the server during the background step.
     */
    public class SosAsyncTask extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;
        boolean online = false;
        /**
         * Holds the server's reply to the details send. In onPostExecute a parameter of the same
         * name hides this field, and the code there reads wresult instead.
         */
        String result;
        /**
         * Built once per task by GlobeToyotaConstants.server from a fixed address, and passed to
         * sendSOSDetails.
         */
        String url = GlobeToyotaConstants.server("http://dealer-portal.example/webservices/SOS.php");
        String wresult;
        Webservices web;

        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog = new ProgressDialog(ViewHolder.this.ctx, R.style.full_screen_dialog) {
                protected void onCreate( Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.full_dialog);
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            };
            this.dialog.setCancelable(false);
            this.dialog.show();
            this.web = new Webservices(ViewHolder.this.ctx);
        }

        protected String doInBackground(Void... params) {
            try {
                // When the device is offline, neither the number lookup nor the send happens, and
                // online stays false.
                if (GlobeToyotaConstants.isOnline(ViewHolder.this.ctx)) {
                    this.online = true;
                    this.wresult = this.web.getResult("sos_number.php");
                    // The send result is stored but never decides the outcome: if this call
                    // throws, the number fetched above is still called.
                    try {
                        this.result = this.web.sendSOSDetails(this.url, ViewHolder.this.cardhpref.get_user_name(ViewHolder.this.cardrefs), ViewHolder.this.cardhpref.get_user_email(ViewHolder.this.cardrefs), ViewHolder.this.preference.getString(GlobeToyotaConstants.UESR_PHONE_NO, ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when isOnline or the number lookup throws; the send has its own catch
                // and never lands here.
                this.wresult = null;
            }
            return this.wresult;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed before any alert, call or toast, so none of them is hidden
            // behind the full-screen dialog.
            this.dialog.cancel();
            if (!this.online) {
                // The context is cast to Activity, so the holder must be built with an Activity
                // context or this branch throws ClassCastException.
                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ViewHolder.this.ctx, (Activity) ViewHolder.this.ctx);
            } else if (this.wresult != null) {
                try {
                    // Expects a JSON object with an array under "d" and takes its first element.
                    // Text that is not JSON, a missing key or an empty array throws and ends in
                    // the generic alert.
                    JSONArray dArray = new JSONObject(this.wresult).getJSONArray("d");
                    String ContactNumber = dArray.getString(0);
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        // Dashes are stripped, so for example "1800-123-4567" dials 18001234567.
                        callIntent.setData(Uri.parse("tel:" + ContactNumber.replace("-", "")));
                        // The call starts only when CALL_PHONE is granted. Otherwise the dialer
                        // opens with the number, for the user to call.
                        if(ActivityCompat.checkSelfPermission(ViewHolder.this.ctx, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
                            ViewHolder.this.ctx.startActivity(callIntent);
                        } else {
                            ViewHolder.this.ctx.startActivity(callIntent.setAction(Intent.ACTION_DIAL));
                        }
                    } catch (Exception e) {
                        // Catches a failed start of the call or dial, for example when no app
                        // handles the intent.
                        Toast.makeText(ViewHolder.this.ctx, "Invalid Contact No.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    GlobeToyotaConstants.showAlert("Alert", "Something went wrong .Please Try again latter", ViewHolder.this.ctx);
                }
            } else {
                // Reached when the device is online but the number lookup threw or returned null.
                GlobeToyotaConstants.showAlert("Alert", "Something went wrong .Please Try again latter", ViewHolder.this.ctx);
            }
        }
    }
}
