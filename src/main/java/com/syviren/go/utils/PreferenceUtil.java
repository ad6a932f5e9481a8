/*
 * Stores and reads boolean and string values under caller-given keys, all in one private
 * SharedPreferences file. Getters return false or an empty string for a key that was never set.
 */
package com.syviren.go.utils;

import android.content.Context;

public class PreferenceUtil {

    private static String SHARED_PREFERENCES = "com.syviren.go";
    public static String POLICY_TAG = "com.syviren.goprivacy_policy";
    public static String LAST_TIME = "com.syviren.golasttime";

    public static void setBoolean(Context mContext, String tag, boolean value) {
        // apply() writes to disk in the background, but later reads in this process see the new
        // value at once.
        mContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(tag, value).apply();
    }

    public static boolean getBoolean(Context mContext, String tag) {
        return mContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE).getBoolean(tag, false);
    }

    public static void setString(Context mContext, String tag, String value) {
        mContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().putString(tag, value).apply();
    }

    public static String getString(Context mContext, String tag) {
        return mContext.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE).getString(tag, "");
    }

}
