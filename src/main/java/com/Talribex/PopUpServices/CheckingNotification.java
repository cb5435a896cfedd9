/*
 * Runs one check for pop-up posters per start and then stops itself. onStartCommand resets
 * farraylist and, when online, runs PopUpPosterAsyncTask. The task sends the stored notify date to
 * the web service off the main thread and parses the reply on the main thread. Each item of the
 * reply's "d" array becomes a "name\npath" string in farraylist while the badge count and notify
 * date are saved. shownotification then opens one PopUpPoster per string.
 */
package com.Talribex.PopUpServices;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.SessionManger;
import com.Talribex.utils.Webservices;
import com.Talribex.utils.sharedpref;
import com.Talribex.utils.sharedprefrence;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CheckingNotification extends Service {
    private int notificationIdOne = 111;
    private NotificationManager myNotificationManager;
    SharedPreferences prefs;
    sharedprefrence sdprefs;
    SessionManger session;
    /**
     * Filled by the task's onPostExecute and read by shownotification; onStartCommand swaps in a
     * new empty list on every start, so a finished earlier check's entries are not shown again.
     */
    private ArrayList<String> farraylist;

    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind; the service runs only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        prefs = getSharedPreferences(sharedpref.LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        session = new SessionManger(this);
        farraylist = new ArrayList<String>();
        // An offline start skips the request and stops at once; doInBackground checks connectivity
        // again because it may change before the task runs.
        if (GlobeToyotaConstants.isOnline(getApplicationContext())) {
            System.out.println("///// up service execute /////");
            requestPopups();
        } else {
            System.out.println("///// up service stoping /////");
            stopSelf();
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private void requestPopups() {
        new PopUpPosterAsyncTask().execute();
    }

    private class PopUpPosterAsyncTask extends AsyncTask<Void,Void,String> {
        String result;
        Webservices service;
        /**
         * A non-null result can only come from the branch that sets this, so online is true
         * whenever onPostExecute gets a non-null string.
         */
        boolean online=false;
        PopUpPosterAsyncTask() {
            service=new Webservices(CheckingNotification.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // result stays null when offline or when the request throws; onPostExecute then
                // only stops the service.
                if(GlobeToyotaConstants.isOnline(CheckingNotification.this)) {
                    online=true;
                    // Read from the same prefs that onPostExecute writes after a reply with at
                    // least one item, and sent as the request's only argument.
                    String date= sharedprefrence.get_notifiy_date(prefs);
                    result = service.requestpopup(date);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(s!=null){
                if(online) {
                    try {
                        // nextValue tells a top-level array from an object: an array ends the
                        // check with no pop-ups, while an object must hold a "d" array or
                        // getJSONArray throws and the JSONException is only logged.
                        Object json = new JSONTokener(result).nextValue();
                        if (json instanceof JSONArray) {
                            stopSelf();// It's an array
                        } else {
                            JSONObject obj = new JSONObject(result);
                            JSONArray c = obj.getJSONArray("d");
                            for (int i = 0; i < c.length(); i++) {
                                // These writes repeat with the same badge value on each pass, so
                                // afterwards the badge equals the item count and the date is the
                                // last pass's time as year-month-day hour:minute:second; an empty
                                // "d" changes neither and launches nothing.
                                session.set_notifydone(true);
                                sharedprefrence.set_badge(prefs,c.length());
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String cdate = dateFormat.format(new Date());
                                sharedprefrence.set_notifiy_date(prefs,cdate);
                                JSONObject objJson = c.getJSONObject(i);
                                String n = objJson.getString("image_name");
                                String nm = objJson.getString("image_path");
                                // Joined with a line break, which no address holds, so
                                // shownotification can split it back into name and path.
                                String com = n + "\n" + nm;
                                farraylist.add(com);
                            }
                            // Reached only when every item parsed; a missing "image_name" or
                            // "image_path" throws first, leaving earlier entries unshown.
                            shownotification(farraylist);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The check is done, whatever its outcome, until the next alarm starts it again.
            stopSelf();
        }
    }

    /**
     * Each entry gets its own intent, so three entries start three activities in list order.
     */
    private void shownotification(ArrayList<String> name) {
        for(int i=0;i<name.size();i++){
            String item=name.get(i);
            // Each entry is "image_name\nimage_path"
            String[] sd=	item.split("\n");
            Intent dialogIntent = new Intent(this, PopUpPoster.class);
            // Piece 0 becomes "name" and every later piece overwrites "poster", so the address,
            // always the last piece, is kept whole.
            for(int j=0;j<sd.length;j++){
                if(j==0){
                    dialogIntent.putExtra("name",sd[j]);
                }else {
                    dialogIntent.putExtra("poster",sd[j]);
                }
            }

            // Needed because startActivity is called from a Service, which has no activity task to
            // join.
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialogIntent);

        }
    }

}
