/*
 * Starts CheckingNotification on any broadcast received while the device is online, and stops it
 * otherwise. A start while the service already runs delivers another onStartCommand, so each
 * broadcast can trigger a fresh check.
 */
package com.Talribex.PopUpServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.Talribex.utils.GlobeToyotaConstants;
import com.Talribex.utils.sharedpref;
import com.Talribex.utils.sharedprefrence;

public class CheckingNotificationBroadcaster extends BroadcastReceiver {
    SharedPreferences prefs;
    sharedprefrence sdprefs;
    @Override
    public void onReceive(Context context, Intent intent) {
        prefs=context.getSharedPreferences(sharedpref.LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        Intent ser = new Intent(context, CheckingNotification.class);

        if(GlobeToyotaConstants.isOnline(context)){
            context.startService(ser);
            System.out.println("--- Starting Services ---");
        }else{
            System.out.println("--- Stoping Services ---");
            // stopService on a service that is not running has no effect.
            context.stopService(ser);
        }
    }
}
