/*
 * Stores and reads the user name, email, last notification date, card number, message and badge
 * count in a SharedPreferences instance passed in by each caller, using the keys from sharedpref.
 * Every setter commits synchronously and ignores the returned success flag. Every string getter
 * returns a single space when the key has never been written.
 */
package com.Talribex.utils;

import android.content.SharedPreferences;

public class sharedprefrence {
    public static void set_user_name(SharedPreferences pref, String user) {
        // commit() writes to storage on the calling thread before returning, so a read made right
        // after sees the new value.
        pref.edit().putString(sharedpref.USER_NAME, user).commit();

    }

    public static String get_user_name(SharedPreferences pref) {
        // Returns the stored name, or the single-space fallback if none was set, never null unless
        // null was stored.
        String user = pref.getString(sharedpref.USER_NAME, sharedpref.STU_USERNAME_VALUE);

        return user;
    }

    public static void set_user_email(SharedPreferences pref, String email) {
        pref.edit().putString(sharedpref.USER_EMAIL, email).commit();
    }

    public static String get_user_email(SharedPreferences pref) {
        String email = pref.getString(sharedpref.USER_EMAIL, sharedpref.STU_USERNAME_VALUE);

        return email;
    }

    // Last notification date
    public static String get_notifiy_date(SharedPreferences pref) {
        // Same fallback as the other string getters, so a date that was never stored reads as " "
        // and not as an empty string.
        String date = pref.getString(sharedpref.LASTNOTIFIYDATE, sharedpref.STU_USERNAME_VALUE);

        return date;
    }

    public static void set_notifiy_date(SharedPreferences pref, String date) {
        pref.edit().putString(sharedpref.LASTNOTIFIYDATE, date).commit();
    }

    public static void set_cardNo(SharedPreferences pref, String cardNo) {
        pref.edit().putString(sharedpref.CARDNO, cardNo).commit();
    }

    public static String get_cardNo(SharedPreferences pref) {
        String cardno = pref.getString(sharedpref.CARDNO, sharedpref.STU_USERNAME_VALUE);

        return cardno;
    }

    public static void set_message(SharedPreferences pref, String message) {
        pref.edit().putString(sharedpref.MESSAGE, message).commit();
    }

    public static String get_message(SharedPreferences pref) {
        String message = pref.getString(sharedpref.MESSAGE, sharedpref.STU_USERNAME_VALUE);

        return message;
    }

    //Handle badge count operation
    public static void set_badge(SharedPreferences pref, int count) {
        // Stored as an int under the "count" key, so it must be read back with getInt, as
        // get_badge does.
        pref.edit().putInt(sharedpref.COUNT, count).commit();

    }

    public static int get_badge(SharedPreferences pref) {
        // With no stored count this yields 0, so a fresh install reads a badge of zero.
        int count = pref.getInt(sharedpref.COUNT, 0);
        return count;
    }

    public static void remove_badge(SharedPreferences pref) {
        // Deletes the key outright rather than writing 0; the next get_badge still returns 0
        // through its default.
        pref.edit().remove(sharedpref.COUNT).commit();
    }


}
