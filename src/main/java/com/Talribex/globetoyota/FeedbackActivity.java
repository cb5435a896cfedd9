package com.Talribex.globetoyota;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.Webservices;
import com.Melneren.Globe.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Feedback with a star rating. A rating of LOW_RATING or less shows the reason field, and the
 * feedback then goes to feedbackreson with that reason instead of feedbacks.
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Ratings above 0 and up to this value count as low. Changing it moves both the point where
     * the reason field appears and the point where the endpoint switches.
     */
    static final int LOW_RATING = 2;

    Context ctx = this;
    Activity activity = this;
    Toolbar toolbarfeedback;
    EditText subject_Et, message_Et, reason_Et;
    RatingBar rating_Rb;
    TextView rate_Tv, submit_Tv;
    LinearLayout submit_Ll;
    SharedPreferences preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        toolbarfeedback = (Toolbar) findViewById(R.id.toolfeedback);
        setSupportActionBar(toolbarfeedback);
        toolbarfeedback.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        toolbarfeedback.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These preferences are read only for the user id sent with the feedback. If no id is
        // stored, an empty string is sent.
        preference = ctx.getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, Context.MODE_PRIVATE);

        subject_Et = (EditText) findViewById(R.id.et_subject);
        message_Et = (EditText) findViewById(R.id.et_message);
        reason_Et = (EditText) findViewById(R.id.et_reason);
        rating_Rb = (RatingBar) findViewById(R.id.rb_rating);
        rate_Tv = (TextView) findViewById(R.id.tv_rate);
        submit_Tv = (TextView) findViewById(R.id.tv_submit);
        submit_Ll = (LinearLayout) findViewById(R.id.ll_submit);
        submit_Ll.setOnClickListener(this);

        rating_Rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Runs on every change, so the reason field hides again once the rating rises
                // above LOW_RATING. Any text already typed in it is kept.
                reason_Et.setVisibility(isLow(rating) ? View.VISIBLE : View.GONE);
            }
        });

        GlobeToyotaConstants.open_Sans(ctx, subject_Et);
        GlobeToyotaConstants.open_Sans(ctx, message_Et);
        GlobeToyotaConstants.open_Sans(ctx, reason_Et);
        GlobeToyotaConstants.open_Sans(ctx, rate_Tv);
        GlobeToyotaConstants.open_Sans(ctx, submit_Tv);
    }

    static boolean isLow(float rating) {
        // The rating > 0 test keeps an unrated bar from counting as low. For example, 2.0 is low,
        // while 2.5 and 0 are not.
        return rating > 0 && rating <= LOW_RATING;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_submit:
                String subject = subject_Et.getText().toString().trim();
                String message = message_Et.getText().toString().trim();
                String reason = reason_Et.getText().toString().trim();
                float rating = rating_Rb.getRating();
                // The checks run in the order subject, message, rating, reason, and only the first
                // missing item is reported.
                if (subject.equals("")) {
                    GlobeToyotaConstants.showAlert("Alert", "Please enter Subject.", ctx, activity);
                } else if (message.equals("")) {
                    GlobeToyotaConstants.showAlert("Alert", "Please enter Message.", ctx, activity);
                } else if (rating == 0) {
                    GlobeToyotaConstants.showAlert("Alert", "Please give your rating.", ctx, activity);
                } else if (isLow(rating) && reason.equals("")) {
                    GlobeToyotaConstants.showAlert("Alert", "Please tell us the reason for your rating.", ctx, activity);
                } else {
                    // An empty reason means a good rating: FeedbackAsyncTask then sends feedbacks.
                    new FeedbackAsyncTask(subject, message, String.valueOf((int) rating), isLow(rating) ? reason : "").execute();
                }
                break;
        }
    }

    /**
     * Sends the feedback behind a full-screen dialog; {"d":[1]} gives the thank-you alert, whose
     * OK closes this screen.
     */
    public class FeedbackAsyncTask extends AsyncTask<Void, Void, String> {
        String subject, message, rate, reason;
        String wresult;
        /**
         * Set only after the connectivity check passes, so that onPostExecute shows the
         * connectivity alert only when the device was offline.
         */
        boolean online = false;
        ProgressDialog dialog;
        Webservices web;

        FeedbackAsyncTask(String subject, String message, String rate, String reason) {
            this.subject = subject;
            this.message = message;
            this.rate = rate;
            this.reason = reason;
        }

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
            // The full-screen dialog cannot be dismissed, which blocks a second submit until
            // onPostExecute cancels it.
            dialog.setCancelable(false);
            dialog.show();
            web = new Webservices(ctx);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online = true;
                    String userId = preference.getString(GlobeToyotaConstants.USERID, "");
                    // The endpoint is chosen by the reason string alone, so onClick's rule of
                    // passing "" for a good rating decides which request is sent.
                    if (reason.equals("")) {
                        wresult = web.feedbacks(userId, subject, message, rate);
                    } else {
                        wresult = web.feedbackreson(userId, reason, subject, message, rate);
                    }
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
                // code stays 0 when the reply is null, malformed or lacks "d", so any of these
                // shows the error alert.
                int code = 0;
                try {
                    JSONArray ja = new JSONObject(result).getJSONArray("d");
                    code = ja.getInt(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (code == 1) {
                    GlobeToyotaConstants.showAlerts("Thank You", "Thank you for your valuable feedback.", ctx, activity);
                } else {
                    GlobeToyotaConstants.showAlert("Alert", "Something went wrong. Please try again later.", ctx, activity);
                }
            } else {
                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);
            }
        }
    }
}
