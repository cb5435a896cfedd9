/*
 * Shows a form where a registered user asks for a used-car exchange. On creation it downloads a
 * vehicle list from a web service into a horizontal list. Submitting sends the model, colour and
 * registration year, plus an optional picked photo. Both requests run as AsyncTasks that show a
 * full-screen progress dialog the user cannot cancel, call the web service off the main thread and
 * read a "d" array from the JSON reply. The inner tasks share the activity's views, preferences
 * and picked image path, so they only start after onCreate has bound those views. A successful
 * submission hides the form and shows the thanks panel.
 */
package com.Talribex.globetoyota;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Talribex.globetoyota.adapter.CarAccessoriesAdapter;
import com.Talribex.pojo.Accessories;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.Webservices;
import com.Melneren.Globe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener. onClick dispatches by view id for the image-upload text, the
 * finance panel and the submit button.
 */
public class UsedCarActivity extends AppCompatActivity implements View.OnClickListener{
    EditText model_Et, color_Et, year_Et;
    RelativeLayout form_Rl, finance_Rl, thanksPage_Rl;
    LinearLayout submit_Ll;
    TextView thanks_Tv, thanksText_Tv, detailText_Tv, vehModel_Tv, carColor_Tv,
            registrationYear_Tv, finance_Tv, submit_Tv, upimg;
    Toolbar tooluasedcar;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerViewLayoutManager;
    CarAccessoriesAdapter caraccadpter;
    ImageView imag;

    /**
     * Each entry's image file name is appended directly to this base, so the base keeps its
     * trailing slash.
     */
    public static String CARIMAGEURL = GlobeToyotaConstants.server("http://cars.example/images/echangevehicle/");
    /**
     * These and the next field let the inner task classes pass this activity as the context for
     * dialogs, alerts and the web-service helper.
     */
    Context ctx = this;
    Activity activity = this;
    /**
     * Filled by the list task. Entries are only appended, never cleared, so running that task
     * twice would list every vehicle twice.
     */
    ArrayList<Accessories> accschemeList;

    /**
     * Used here only for reading. The stored user id decides whether submission is allowed and is
     * sent with each request; an empty string means not registered.
     */
    SharedPreferences preference;
    boolean isbackpressed = false;
    // Path of the image picked in ImageUploadActivty, empty if none
    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_used_car);

        preference = ctx.getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, Context.MODE_PRIVATE);
        model_Et = (EditText) findViewById(R.id.et_model);
        color_Et = (EditText) findViewById(R.id.et_color);
        year_Et = (EditText) findViewById(R.id.et_year);

        tooluasedcar = (Toolbar) findViewById(R.id.toolusercar);
        imag = (ImageView) findViewById(R.id.imagePreview);
        // The toolbar becomes the action bar before its navigation icon and listener are set, and
        // the back arrow simply finishes the activity.
        setSupportActionBar(tooluasedcar);
        recyclerView = (RecyclerView) findViewById(R.id.mlistview);
        tooluasedcar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));

        tooluasedcar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        // Horizontal with reverseLayout set to true, so the first vehicle in the reply sits at the
        // far end of the strip rather than the start.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        upimg = (TextView) findViewById(R.id.imagupload);
        upimg.setOnClickListener(this);
        finance_Rl = (RelativeLayout) findViewById(R.id.rl_finance);
        finance_Rl.setOnClickListener(this);
        submit_Ll = (LinearLayout) findViewById(R.id.ll_submit);
        submit_Ll.setOnClickListener(this);
        form_Rl = (RelativeLayout) findViewById(R.id.rl_form);
        thanksPage_Rl = (RelativeLayout) findViewById(R.id.rl_thankspage);
        // The form starts visible and the thanks panel hidden. Only a reply of 1 from the submit
        // task swaps them.
        form_Rl.setVisibility(View.VISIBLE);
        thanksPage_Rl.setVisibility(View.GONE);
        thanks_Tv = (TextView) findViewById(R.id.tv_thanks);
        thanksText_Tv = (TextView) findViewById(R.id.tv_thankstext);
        detailText_Tv = (TextView) findViewById(R.id.tv_detailstext);
        vehModel_Tv = (TextView) findViewById(R.id.tv_vehmodel);
        carColor_Tv = (TextView) findViewById(R.id.tv_carcolor);
        registrationYear_Tv = (TextView) findViewById(R.id.tv_registrationyear);
        finance_Tv = (TextView) findViewById(R.id.tv_financetext);
        submit_Tv = (TextView) findViewById(R.id.tv_submit);
        // Must exist before the list task starts, because that task's onPostExecute appends to it.
        accschemeList = new ArrayList<>();

        GlobeToyotaConstants.open_SansBold(ctx, thanks_Tv);
        GlobeToyotaConstants.open_SansBold(ctx, detailText_Tv);
        GlobeToyotaConstants.open_SansBold(ctx, vehModel_Tv);
        GlobeToyotaConstants.open_SansBold(ctx, carColor_Tv);
        GlobeToyotaConstants.open_SansBold(ctx, registrationYear_Tv);
        GlobeToyotaConstants.open_Sans(ctx, thanksText_Tv);
        GlobeToyotaConstants.open_Sans(ctx, finance_Tv);
        GlobeToyotaConstants.open_Sans(ctx, submit_Tv);
        // Starts the vehicle download as soon as every view the task touches has been bound.
        lodaacc();

    }

    /**
     * Builds a fresh task on each call, because an AsyncTask instance can be executed only once.
     */
    private void lodaacc() {
        CarAccessoriesAsyncTask carexc = new CarAccessoriesAsyncTask();
        carexc.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_submit:
                // An empty stored user id means the user has not registered, so the request is
                // refused with a registration hint before any field is checked.
                if (!preference.getString(GlobeToyotaConstants.USERID, "").equals("")) {
                    // Each of the three fields must be non-blank after trimming. For example, a
                    // model of three spaces counts as empty and triggers the required-fields
                    // message.
                    if (!model_Et.getText().toString().trim().equals("") && !color_Et.getText().toString().trim().equals("") &&
                            !year_Et.getText().toString().trim().equals("")) {

                        // The length is checked on the trimmed text, as sent, so the year must be
                        // exactly four characters; " 2015" passes as 2015.
                        if (year_Et.getText().toString().trim().length() == 4) {
                            UsedAsyncTask carasc = new UsedAsyncTask();
                            carasc.execute();
                        } else {
                            GlobeToyotaConstants.showAlert("Alert", "Please Enter correct year", ctx, activity);
                        }

                    } else {
                        Toast.makeText(ctx, "Fill in the required fields.", Toast.LENGTH_LONG).show();
                        GlobeToyotaConstants.showAlert("Alert", "Fill in the required fields.", ctx, activity);
                    }

                } else {
                    GlobeToyotaConstants.showAlert("Alert", "Please register with the app first through \"Car Service Request\" tab, " +
                            "If you have already done so, please verify your account using the sms which has " +
                            "been sent to your mobile number.", ctx, activity);
                }
                break;
            case R.id.rl_finance:
                // Opens the finance screen as a separate activity. Nothing is returned to this
                // one.
                Intent nextactivity = new Intent(ctx, FinanceCarActivity.class);
                startActivity(nextactivity);
                isbackpressed = true;
                break;
            case R.id.imagupload:
                Intent i = new Intent(ctx, ImageUploadActivty.class);
                // Opens the image picker with request code 2. Its reply is handled in
                // onActivityResult.
                startActivityForResult(i, 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 2 is acted on. Any other result, such as a cancel, keeps the
        // current preview and path.
        if (resultCode == 2) {

            // Reads the "Imagepath" extra and accepts it only when it is non-null, non-empty and
            // not the marker string compared here.
            if (null != data.getStringExtra("Imagepath") && !data.getStringExtra("Imagepath").equals("null ") && !data.getStringExtra("Imagepath").isEmpty()) {
                message = data.getStringExtra("Imagepath");
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 8 decodes at one eighth of the width and height. A 4000x3000 photo
                // becomes 500x375, using 1/64 of the memory. This only affects the preview; the
                // submit task still sends the full path.
                options.inSampleSize = 8;
                upimg.setVisibility(View.GONE);
                imag.setVisibility(View.VISIBLE);
                Bitmap bitmap = BitmapFactory.decodeFile(message, options);
                imag.setImageBitmap(bitmap);
                System.out.println(" --  On activity result --" + message);
            }
        }
    }
    /**
     * Downloads the vehicle list and binds it to the list. onPreExecute and onPostExecute run on
     * the main thread and doInBackground on a worker; the fields carry state between them.
     */
    public class CarAccessoriesAsyncTask extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;
        String wresult;
        boolean online = false;
        Webservices web;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The anonymous subclass sets the full-screen layout in its own onCreate, which runs
            // when show() is called. Making it non-cancelable keeps back from dismissing it until
            // onPostExecute does.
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
            // Created on the main thread here, then used by doInBackground on the worker.
            web = new Webservices(ctx);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // online is set only when the device reports a connection. When it is false,
                // onPostExecute shows the connectivity alert. When online but the request throws,
                // the result is null and the error alert is shown.
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online = true;
                    wresult = web.getResult("exchangeVichleservice.php");
                }
            } catch (Exception e) {
                e.printStackTrace();
                wresult = null;
            }
            return wresult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed first, so every outcome, errors included, removes the blocking dialog.
            dialog.cancel();
            if (online) {
                if (s != null) {
                    try {
                        // Each entry of "d" needs the string keys "modal", "price" and "image". A
                        // missing key throws and falls into the catch below.
                        JSONObject object = new JSONObject(s);
                        JSONArray dArray = object.getJSONArray("d");
                        for (int i = 0; i < dArray.length(); i++) {
                            JSONObject dObject = dArray.getJSONObject(i);
                            Accessories sInfo = new Accessories();
                            sInfo.set_description(dObject.getString("modal"));
                            sInfo.set_price(dObject.getString("price"));
                            // Turns a bare file name into a full image address for the adapter,
                            // for example base plus "car1.jpg".
                            String img = CARIMAGEURL + (dObject.getString("image"));
                            sInfo.set_image(img);
                            accschemeList.add(sInfo);
                        }
                        // The adapter is attached only after every entry parses. If an entry
                        // fails, the list stays empty on screen and the error alert is shown.
                        caraccadpter = new CarAccessoriesAdapter(ctx, accschemeList);
                        recyclerView.setAdapter(caraccadpter);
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

    /**
     * Sends the exchange form. It uses the same dialog and the same handling of offline and null
     * results as the list task.
     */
    public class UsedAsyncTask extends AsyncTask<Void, Void, String> {
        ProgressDialog dialog;
        String wresult;
        boolean online = false;
        Webservices web;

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
            dialog.setCancelable(false);
            dialog.show();
            web = new Webservices(ctx);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // online stays false when the device reports no connection, which later selects
                // the connectivity alert.
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online = true;
                    // Without a picked image the request goes without an image
                    if (message.isEmpty()) {
                        // Values are trimmed exactly as onClick checked them, so the year sent is
                        // the four-character string that passed validation.
                        wresult = web.exchangeRequests(model_Et.getText().toString().trim(), color_Et.getText().toString().trim(), year_Et.getText().toString().trim(), preference.getString(GlobeToyotaConstants.USERID, ""));

                    } else {
                        // This variant also passes the stored image path, which the web-service
                        // helper sends along with the form.
                        wresult = web.exchangeRequest(model_Et.getText().toString().trim(), color_Et.getText().toString().trim(), year_Et.getText().toString().trim(), preference.getString(GlobeToyotaConstants.USERID, ""), message);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                wresult = null;
            }
            return wresult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.cancel();
            if (online) {
                if (s != null) {
                    try {
                        System.out.println("//// RESLU////" + s);
                        JSONObject object = new JSONObject(s);
                        // The first element of "d" decides the outcome: 1 swaps the form for the
                        // thanks panel, and any other integer reports a request already pending.
                        // The check runs once per element, so a two-element reply shows its toast
                        // twice; an empty array shows nothing and leaves the form in place.
                        JSONArray ja = object.getJSONArray("d");
                        for (int j = 0; j < ja.length(); j++) {
                            if (ja.getInt(0) == 1) {
                                form_Rl.setVisibility(View.GONE);
                                thanksPage_Rl.setVisibility(View.VISIBLE);
                                Toast.makeText(ctx, "You request has been submitted successfully.", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ctx, "Your service request is already pending with us.", Toast.LENGTH_LONG).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Only a JSONException is caught here, whereas the list task catches any
                        // Exception around its parsing.
                        GlobeToyotaConstants.showAlert("Alert", "Something went wrong .Please Try again latter", ctx, activity);
                    }
                } else {
                    GlobeToyotaConstants.showAlert("Alert", "Something went wrong .Please Try again latter", ctx, activity);
                }
            } else {
                // Reached when doInBackground found no connection, even if the device connects
                // again before this runs.
                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);
            }
        }
    }
}
