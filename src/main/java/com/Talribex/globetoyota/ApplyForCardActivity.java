/*
 * Lets a user ask to apply for a card from a window sized just under the screen. onCreate reads
 * the user's name and email from the login prefs and the contact number from the app prefs, and
 * wires the close, apply and card-number buttons. Apply runs Applycard, which sends those three
 * values off the main thread. On the main thread it reads the status in the reply's "d" object to
 * pick a thank-you or an error message. Applycarddownload follows the same steps but reports
 * through showAlerts.
 */
package com.Talribex.globetoyota;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.Webservices;
import com.Talribex.utils.sharedpref;
import com.Talribex.utils.sharedprefrence;
import com.Melneren.Globe.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyForCardActivity extends Activity implements View.OnClickListener {
    Context ctx =this;
    Activity activity =this;
    ImageView pdfbttn,crossbutton;
    SharedPreferences arprefs;
    sharedprefrence arshpref;
    SharedPreferences preference;
    Button btton;
    Button applybtn;
    /**
     * Read once in onCreate and sent as they were then; later changes to the prefs reach the
     * request only after onCreate runs again.
     */
    String name,email,number;
    TextView amount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_wallet);
        arprefs=ctx.getSharedPreferences(sharedpref.LOGIN_PREFERENCES,Context.MODE_PRIVATE);
        preference  = ctx.getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, Context.MODE_PRIVATE);
         amount =(TextView) findViewById(R.id.amount);
        crossbutton =(ImageView) findViewById(R.id.crossbutton);
        crossbutton.setOnClickListener(this);
        applybtn=(Button)findViewById(R.id.applyButton);
        applybtn.setOnClickListener(this);
         pdfbttn = (ImageView)findViewById(R.id.psoter);
        pdfbttn.setOnClickListener(this);
        btton=(Button)findViewById(R.id.cardButton);
        btton.setOnClickListener(this);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // On a 1080 by 1920 screen the window becomes 1050 by 1770 pixels, the same margins
        // PopUpPoster uses.
        params.height = height - 150;
        params.width = width - 30;
        getWindow().setAttributes(params);
        Bundle extras = getIntent().getExtras();

        name=arshpref.get_user_name(arprefs);
        email=arshpref.get_user_email(arprefs);
        // Falls back to an empty string when no contact number was saved, so the request still
        // carries all three values.
        number=preference.getString(GlobeToyotaConstants.USER_CONTACT_NO,"");

    }

    @Override
    public void onClick(View view) {


        // Only three ids have cases; a tap on pdfbttn, registered with the same listener, matches
        // none and does nothing.
        switch (view.getId()){
            case R.id.crossbutton:
                finish();
                break;

            case  R.id.applyButton:
                sendrequest();
                break;

            // finish after startActivity removes this window, so back from the card-number screen
            // does not return here.
            case R.id.cardButton:
                startActivity(new Intent(ctx,CardNumberEnterActivity.class));
                finish();
                break;


        }

    }

    private void sendrequest() {
        // A new task instance runs for each tap, since an AsyncTask can execute only once.
        new Applycard().execute();


    }

    private class Applycarddownload extends AsyncTask<Void,Void,String>{
        ProgressDialog dialog;
        Webservices web;
        String wresult;
        boolean online=false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog=new ProgressDialog(ctx,R.style.full_screen_dialog){
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.full_dialog);
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
            };
            dialog.setCancelable(false);
            dialog.show();
            // Built on the main thread in onPreExecute, before doInBackground uses it.
            web =new Webservices(ApplyForCardActivity.this);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    online = true;
                    wresult = web.sendrequsr(email,name,number);
                }
            }catch (Exception e) {
                e.printStackTrace();
                wresult = null;
            }
            return wresult;

        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            // Unlike Applycard, a JSONException here is only logged and no message is shown; the
            // dialog has already closed.
            dialog.cancel();
            if(online){

                try{
                    System.out.println("---Result----" +res);

                    JSONObject jObject = new JSONObject(res);
                    System.out.println("-- object --" + jObject);
                    JSONObject ja=jObject.getJSONObject("d");
                    System.out.println("-- object --" +ja);
                    String s=ja.getString("status");
                    System.out.println("-- st --" + s);
                    // Exact, case-sensitive match: "success" shows the thank-you through
                    // showAlerts, any other status the error message.
                    if(s.equals("success")){

                        GlobeToyotaConstants.showAlerts("Alert", "Thank you ! We will  get Back to you soon", ctx, activity);


                    }else{

                        GlobeToyotaConstants.showAlerts("Alert", "Something went wrong .Please Try again latter", ctx, activity);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else{

                //******************** SHOW ALERT **********************//

                GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);

            }

        }
    }

    /**
     * The task sendrequest runs; its full-screen dialog is not cancelable and stays until the
     * reply is handled.
     */
    private class Applycard extends AsyncTask<Void,Void,String>{

        ProgressDialog dialog;
        Webservices web;
        String wresult;
        boolean online=false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog=new ProgressDialog(ctx,R.style.full_screen_dialog){
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.full_dialog);
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
            };
            dialog.setCancelable(false);
            dialog.show();
            web =new Webservices(ApplyForCardActivity.this);
        }

    @Override
    protected String doInBackground(Void... voids) {

        try{
            if (GlobeToyotaConstants.isOnline(ctx)) {
                online = true;
                wresult = web.sendrequsr(email,name,number);
            }
        } catch (Exception e) {
            e.printStackTrace();
            wresult = null;
        }
        return wresult;
    }

    @Override
    protected void onPostExecute(String result) {
        // Stays empty when the reply lacks a "d" object or a "status" key, since the JSONException
        // leaves it untouched and the error branch below follows.
        String s = "";
        super.onPostExecute(result);

        dialog.cancel();
        // False only when the device was offline at request time; a request that threw still
        // leaves it true.
        if(online){
            // A failed request leaves result null; treat it like an unsuccessful status
            if(result!=null){
            try{
               System.out.println("---Result----" +result);

                    JSONObject jObject = new JSONObject(result);
                    System.out.println("-- object --" + jObject);
                    JSONObject ja=jObject.getJSONObject("d");
                    System.out.println("-- object --" +ja);
                     s=ja.getString("status");
                    System.out.println("-- st --" + s);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            }
            // A reply whose "d" holds "status":"success" shows the thank-you; "status":"pending"
            // shows the error message.
            if(s.equals("success")){

                    GlobeToyotaConstants.showAlert("Alert","Thank you ! We will  get Back to you soon",ctx,activity);


            }else{

                GlobeToyotaConstants.showAlert("Alert", "Something went wrong .Please Try again latter", ctx, activity);
            }
        }else{

            //******************** SHOW ALERT **********************//

            GlobeToyotaConstants.showAlert("Alert", "Please Check Your internet connectivity.", ctx, activity);

        }

    }
}

}
