/*
 * Persists four boolean flags in the private shared preferences file "globetoyota": logged in, map
 * downloaded, service started and notified. The constructor opens the file and creates one editor
 * that every setter reuses. Each setter writes its flag and commits synchronously, and each getter
 * reads it back with false as the default, so a flag that was never written reads as false.
 */
package com.Talribex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This for store data local
 */
public class SessionManger {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "globetoyota";

    private static final String KEY_IS_LOGGED_IN = "isLoggedIns";
    private static final String KEY_IS_MAP_DOWNLOAD_IN = "isdownloadIns";
    private static final String KEY_IS_ENTERED = "isEntered";
    private static String TAG = SessionManger.class.getSimpleName();
    private static final String KEY_START_SERVICE = "isstartservices";
    private static final String KEY_END_IN = "isendins";

    public SessionManger(Context context) {
        this.context = context;
        pref = this.context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setLogin(boolean isLoggedIn) {

        editor.putBoolean(KEY_IS_LOGGED_IN, isLoggedIn);

        // commit changes
        editor.commit();

    }

    public boolean isLoggedIn() {

        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }
    /**
     * The argument is stored as the map-download flag, not the login flag, despite its name.
     */
    public void setMapDownload(boolean isLoggedIn) {

        editor.putBoolean(KEY_IS_MAP_DOWNLOAD_IN, isLoggedIn);

        // commit changes
        editor.commit();

    }

    public boolean ismapdowlnIn() {

        return pref.getBoolean(KEY_IS_MAP_DOWNLOAD_IN, false);
    }
    public void set_startservice(boolean isserviceIn) {

        editor.putBoolean(KEY_START_SERVICE, isserviceIn);

        // commit changes
        editor.commit();

    }

    /**
     * Reads the same key that set_startservice writes, so it returns the value last passed there.
     */
    public boolean isEndservice() {

        return pref.getBoolean(KEY_START_SERVICE, false);
    }
    /**
     * Writes under the KEY_END_IN key, which isNotified reads back.
     */
    public void set_notifydone(boolean noti) {

        editor.putBoolean(KEY_END_IN, noti);

        // commit changes
        editor.commit();

    }
    public boolean isNotified() {

        return pref.getBoolean(KEY_END_IN, false);
    }
}
