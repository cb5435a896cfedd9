/*
 * Holds the preference file name and key strings that screens use to store and pass user and
 * vehicle data, together with stateless static helpers for server address rewriting, a
 * connectivity check, alert dialogs and font setup. server() reads its setting again on every
 * call, so a property set at run time, as the tests do, applies to the next request built with it.
 */
package com.Talribex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

/**
 * Preference names and keys shared by the screens, and the small helpers they all use.
 */
public class GlobeToyotaConstants {

    // Preference file that holds the registered user
    public static final String GLOBETOYOTAPREF = "GLOBETOYOTAPREF";
    /**
     * Values are stored and read back under these exact strings, so the spelling of each key, odd
     * or not, must stay the same on both sides.
     */
    public static final String USERID = "USERID";
    public static final String USER_NAME = "USER_NAME";
    public static final String UESR_PHONE_NO = "UESR_PHONE_NO";
    public static final String USER_CONTACT_NO = "USER_CONTACT_NO";
    public static final String USER_VEHICLE_NO = "USER_VEHICLE_NO";
    // int
    public static final String USER_VEHICLE_ID = "USER_VEHICLE_ID";
    // String
    public static final String REGISTRATION_ID = "REGISTRATION_ID";
    // int
    public static final String USER_LOCATION_ID = "USER_LOCATION_ID";
    public static final String JSON_MULTIPLE_VEHICLE = "JSON_MULTIPLE_VEHICLE";

    // Extra keys
    public static final String ACTIVITYTYPE = "ACTIVITYTYPE";
    /**
     * Intent extra keys; the screen that puts an extra and the screen that reads it must use the
     * same constant.
     */
    public static final String VEHICLEID = "VEHICLEID";
    public static final String VARIENTTYPE = "VARIENTTYPE";

    /**
     * The one setting that points every server address at another machine: the Java system
     * property "globe.server" or the environment variable GLOBE_SERVER, e.g.
     * http://127.0.0.1:8765. Unset, the address is returned as given; set, its scheme and host
     * are replaced and its path and query kept.
     */
    public static String server(String url) {
        // The system property wins; the environment variable is only its default. An empty value
        // counts as unset.
        String base = System.getProperty("globe.server", System.getenv("GLOBE_SERVER"));
        if (base == null || base.isEmpty()) {
            return url;
        }
        return base + url.replaceFirst("^[a-z]+://[^/]+", "");
    }

    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which yields false. True only
        // means a network is connected, not that any server answers.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Shows the same dialog as the three-argument form: OK only dismisses it and the activity
     * stays open, unlike showAlerts.
     */
    public static void showAlert(String title, String message, Context ctx, Activity activity) {
        showAlert(title, message, ctx);
    }

    public static void showAlert(String title, String message, Context ctx) {
        // show() returns at once without waiting for OK; a null listener on the button just lets
        // the dialog close.
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Like showAlert, but OK also closes the activity.
     */
    public static void showAlerts(String title, String message, Context ctx, final Activity activity) {
        // Not cancelable, so back or a touch outside cannot close it; OK is the only way out and
        // always finishes the given activity, which must not be null.
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    public static void open_Sans(Context ctx, TextView tv) {
        // A new Typeface is created from the asset on every call; the font file must be present
        // under assets/fonts.
        tv.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/OpenSans-Regular.ttf"));
    }

    public static void open_SansBold(Context ctx, TextView tv) {
        tv.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/OpenSans-Bold.ttf"));
    }
}
