/*
 * Holds the key names and the fallback value shared by the SharedPreferences helpers, so every
 * writer and reader of a setting uses the same key.
 */
package com.Talribex.utils;

public class sharedpref {
    public static String COUNT = "count";
    public static String CARDNO = "cardno";
    /**
     * Returned by the string getters when a key is absent. Because it is a single space, an
     * isEmpty() check treats a missing value as present.
     */
    public static String STU_USERNAME_VALUE = " ";
    public static String LOGIN_PREFERENCES = "GlobeToyota";
    public static String DATE_INTERNET = "INTERNET";
    public static String DATAFILENAME = "datafilename";
    // Key of the last notification date
    public static String LASTNOTIFIYDATE = "lastnotifiydate";
    public static String USER_NAME = "username";
    public static String USER_EMAIL = "user_email";
    public static String MESSAGE = "message";

}
