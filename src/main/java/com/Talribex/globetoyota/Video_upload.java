/*
 * Lets the user attach a description to a video chosen earlier and upload both to a server,
 * showing upload progress as a percentage. onCreate reads the file path and the "Type" and "act"
 * extras from the launching Intent, sizes the window, and wires two buttons. The upload button
 * starts UploadFileToServer, and the floating button returns to HomeActivity. The task reads the
 * description, sends a multipart POST through sendfile, and shows an alert chosen from the JSON
 * "status" field of the reply. totalSize is shared state: sendfile writes it before the request
 * runs, and the progress listener divides by it.
 */
package com.Talribex.globetoyota;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Talribex.utils.AndroidMultiPartEntity;
import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.Webservices;
import com.Melneren.Globe.R;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Video_upload extends AppCompatActivity {
    /**
     * Both ctx and act refer to this activity. ctx is used for preferences and the online check,
     * and the pair is passed to GlobeToyotaConstants.showAlerts.
     */
    Context ctx = this;
    ImageView poster;
    TextView poster_head;
    File file;
    SharedPreferences preference;
    EditText disp;
    private ProgressBar progressBar;
    /**
     * All three come from Intent extras and stay null if the launcher did not supply them;
     * filePath is handed to new File in doInBackground.
     */
    String filePath, type, acts;
    private TextView txtPercentage;
    private Button btnUpload;
    /**
     * Byte length of the multipart body, set in sendfile just before the request is sent and used
     * as the denominator of the progress percentage.
     */
    long totalSize = 0;
    Activity act = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_upload);
        preference = ctx.getSharedPreferences(GlobeToyotaConstants.GLOBETOYOTAPREF, Context.MODE_PRIVATE);
        Intent i = getIntent();
        filePath = i.getStringExtra("videopath");
        type = i.getStringExtra("Type");
        acts = i.getStringExtra("act");
        disp = (EditText) findViewById(R.id.editdisp);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        poster_head = (TextView) findViewById(R.id.heading);
        txtPercentage = (TextView) findViewById(R.id.txtPercentage);
        btnUpload = (Button) findViewById(R.id.btnUpload);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task object is created on every click because an AsyncTask instance can be
                // executed only once, so each click starts another upload.
                new UploadFileToServer().execute();
            }
        });
        // Size the window slightly smaller than the screen
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int H = displayMetrics.heightPixels;
        int W = displayMetrics.widthPixels;
        // For a 1080 by 1920 pixel display this gives a window 1770 pixels tall and 1050 wide.
        params.height = H - 150;
        params.width = W - 30;
        getWindow().setAttributes(params);
        FloatingActionButton Next = (FloatingActionButton) findViewById(R.id.dismiss);
        Next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing this activity after starting HomeActivity keeps Back from returning to
                // the upload screen.
                Intent n = new Intent(Video_upload.this, HomeActivity.class);
                startActivity(n);
                finish();
            }
        });
    }

    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        Webservices service = new Webservices(Video_upload.this);
        String res = "";

        @Override
        protected void onPreExecute() {
            progressBar.setProgress(0);
            super.onPreExecute();

        }


        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The bar becomes visible on the first progress report, not when the task starts.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress[0]);
            txtPercentage.setText(progress[0] + "%");
        }

        @Override
        protected String doInBackground(Void... params) {
            String d;
            // The description is trimmed, so input made only of spaces is sent as an empty string.
            d = disp.getText().toString().trim();
            file = new File(filePath);
            try {
                    // An IOException leaves res at its initial empty string, which onPostExecute
                    // then treats as a failed upload.
                    res = sendfile(file, d, type);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty reply, which sendfile returns when offline or when the request throws
            // before any response, is not null. It therefore fails JSON parsing and reaches the
            // catch branch, which still shows the error alert.
            if(result != null){
                try {
                    JSONObject postObj = new JSONObject(result);
                    String success = postObj.getString("status");
                    // Only the exact status text "successfully" counts as success. Any other value
                    // shows the error alert, and so does a reply without "status", because
                    // getString then throws JSONException.
                    if (success.equals("successfully")) {
                        GlobeToyotaConstants.showAlerts(" Alert!", " successfully uploaded file",
                                ctx, act);
                    } else {
                        GlobeToyotaConstants.showAlerts("Oops !", " Something went wrong please try again latter",
                                ctx, act);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GlobeToyotaConstants.showAlerts("Oops !", " Something went wrong please try again latter",
                            ctx, act);
                }
            }

            super.onPostExecute(result);
        }


        /**
         * Returns the response body as a string, or "" when the device is offline. If reading the
         * body fails after execute, resp keeps the text of f.toString().
         */
        public String sendfile(File source,String disp,String type) throws IOException, ClientProtocolException {
              String resp="";
                if (GlobeToyotaConstants.isOnline(ctx)) {
                    if (true) {
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost= new HttpPost(GlobeToyotaConstants.server("http://portal.example/php/video_upload.php"));

                        try {
                            AndroidMultiPartEntity mentity = new AndroidMultiPartEntity(
                                    new AndroidMultiPartEntity.ProgressListener() {
                                        @Override
                                        public void transferred(long num) {
                                            // Float division is needed because dividing two longs
                                            // would give 0 until the last byte; for 2,500,000 of
                                            // 10,000,000 bytes this publishes 25.
                                            publishProgress((int) ((num / (float) totalSize) * 100));
                                        }
                                    });
                            mentity.addPart("discription", new StringBody(disp));
                            System.out.println(" -- video path  -- "+disp);
                            mentity.addPart("image", new FileBody(source));
                            // The user id comes from shared preferences and is sent as an empty
                            // string when none is stored.
                            mentity.addPart("userid", new StringBody(preference.getString(GlobeToyotaConstants.USERID, "")));

                            // This must run before httpclient.execute, because the listener reads
                            // totalSize while the body is being written.
                            totalSize = mentity.getContentLength();
                            httppost.setEntity(mentity);
                             HttpResponse f = httpclient.execute(httppost);
                            // resp first holds the response's toString text and is replaced by the
                            // body only when the response has an entity.
                            resp = f.toString();
                            HttpEntity entity1 = f.getEntity();
                            if (entity1 != null) {

                                resp = EntityUtils.toString(entity1);
                            }
                            Log.e("//////Video Upload master////////", "mainToPost" + resp);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }

            return resp;
        }
    }
}
