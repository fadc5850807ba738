/*
 * Wraps the "xml_utils" shared preferences file; each getInstance call builds a new wrapper over
 * that same file.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Key/value strings kept in the app's preferences. */
public class XmlUtils {
    private final SharedPreferences preferences;

    private XmlUtils(Context context) {
        preferences = context.getSharedPreferences("xml_utils", Context.MODE_PRIVATE);
    }

    public static XmlUtils getInstance(Context context) {
        return new XmlUtils(context);
    }

    public void saveKey(String key, String value) {
        // apply writes to disk in the background, but a getKey made right after already sees the
        // value.
        preferences.edit().putString(key, value).apply();
    }

    public String getKey(String key) {
        // An unset key reads as "", never null.
        return preferences.getString(key, "");
    }
}
