/*
 * Validates a typed name and email, then checks the email against the login web service on a
 * background task. onClick validates the input and starts LoginAsyncTask. Its onPreExecute covers
 * the screen with a dialog, and doInBackground sends only the email to url. onPostExecute reads
 * the status and, on success, writes name and email to cardrefs and marks the session logged in
 * before handing over to SplashActivity. The name is never sent to the server; it is stored
 * locally only after the server accepts the email.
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
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.SessionManger;
import com.Talribex.utils.Webservices;
import com.Talribex.utils.sharedpref;
import com.Talribex.utils.sharedprefrence;
import com.Melneren.Globe.R;

import org.json.JSONObject;

/**
 * Login screen SplashActivity opens for users who are not logged in. The email is sent as the
 * username; on success name and email are kept in the login preferences and SplashActivity sets the
 * alarms and opens HomeActivity.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both refer to this activity; the alert helper is given each.
     */
    Context ctx = this;
    Activity activity = this;
    Toolbar toolbarlogin;
    EditText name_Et, email_Et;
    TextView name_Tv, email_Tv, login_Tv;
    LinearLayout login_Ll;
    SharedPreferences cardrefs;
    SessionManger session;
    /**
     * The login endpoint, worked out once when the activity is constructed and passed to userlogin
     * on every attempt.
     */
    String url = GlobeToyotaConstants.server("http://dealer-portal.example/webservices/login.php");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        toolbarlogin = (Toolbar) findViewById(R.id.toollogin);
        setSupportActionBar(toolbarlogin);
        toolbarlogin.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        toolbarlogin.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The same preferences file the privilege card screen reads from; set up in onCreate,
        // before any tap can reach onClick.
        cardrefs = ctx.getSharedPreferences(sharedpref.LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        session = new SessionManger(ctx);

        name_Et = (EditText) findViewById(R.id.et_name);
        email_Et = (EditText) findViewById(R.id.et_email);
        name_Tv = (TextView) findViewById(R.id.tv_name);
        email_Tv = (TextView) findViewById(R.id.tv_email);
        login_Tv = (TextView) findViewById(R.id.tv_login);
        login_Ll = (LinearLayout) findViewById(R.id.ll_login);
        login_Ll.setOnClickListener(this);

        GlobeToyotaConstants.open_SansBold(ctx, name_Tv);
        GlobeToyotaConstants.open_SansBold(ctx, email_Tv);
        GlobeToyotaConstants.open_Sans(ctx, login_Tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_login:
                // Both values are trimmed first, so a field holding only spaces counts as empty.
                String name = name_Et.getText().toString().trim();
                String email = email_Et.getText().toString().trim();
                if (name.equals("") || email.equals("")) {
                    GlobeToyotaConstants.showAlert("Alert", "Please enter your name and email.", ctx, activity);
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    GlobeToyotaConstants.showAlert("Alert", "Please enter a valid email address.", ctx, activity);
                } else {
                    // The name and email are captured as constructor arguments, so edits made
                    // while the request runs don't affect what is stored.
                    new LoginAsyncTask(name, email).execute();
                }
                break;
        }
    }

    /**
     * Sends the email as the username; a "success" status stores the user and opens SplashActivity.
     */
    public class LoginAsyncTask extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;
        /**
         * Tells an offline device apart from a request that failed, so each case gets its own
         * alert.
         */
        boolean online = false;
        String wresult;
        Webservices web;
        String name, email;

        LoginAsyncTask(String name, String email) {
            this.name = name;
            this.email = email;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Full-screen and not cancelable, so the form can't be tapped again while the request
            // runs.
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
            web = new Webservices(LoginActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // When offline, nothing is sent, and wresult stays null with online left false.
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online = true;
                    // Only the email goes to the server; any exception is caught below and leaves
                    // wresult null.
                    wresult = web.userlogin(email, url);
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
            // The dialog is dismissed first so the alerts that follow are visible.
            dialog.cancel();
            if (!online) {
                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);
                return;
            }
            String status = "";
            try {
                // Expects {"d":{"status":...}}; a null or malformed response throws here and is
                // caught, leaving status empty, which falls through to the failure alert.
                status = new JSONObject(wresult).getJSONObject("d").getString("status");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (status.equals("success")) {
                // The user is stored and flagged as logged in before SplashActivity starts, so it
                // finds a logged-in user; finish removes the login screen from the back stack.
                sharedprefrence.set_user_name(cardrefs, name);
                sharedprefrence.set_user_email(cardrefs, email);
                session.setLogin(true);
                startActivity(new Intent(ctx, SplashActivity.class));
                finish();
            } else {
                GlobeToyotaConstants.showAlert("Alert", "Login failed. Please try again.", ctx, activity);
            }
        }
    }
}
