/*
 * Keeps the app's small persisted settings in one private preferences file, cloud_settings,
 * through static getters and setters keyed by fixed strings. Getters fall back to a default when a
 * key is absent (0, true, 1 or null). Setters write with apply, so later reads see the change at
 * once while the disk write happens in the background. The current theme is stored as Gson JSON
 * and the shown themes as a string set.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabetro.cloud.entities.ThemeStyleEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SharePreferenceHelper {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cloud_settings", Context.MODE_PRIVATE);
    }

    public static int getAppOpenCount(Context context) {
        return prefs(context).getInt("app_open_count", 0);
    }

    public static void saveAppOpenCount(Context context, int count) {
        prefs(context).edit().putInt("app_open_count", count).apply();
    }

    public static long getLastPushDialogTime(Context context) {
        return prefs(context).getLong("push_dialog_time", 0);
    }

    public static void setLastPushDialogTime(Context context) {
        // Stores the moment of the call in epoch milliseconds, not a value passed in.
        prefs(context).edit().putLong("push_dialog_time", System.currentTimeMillis()).apply();
    }

    /** The time of the last rate prompt at index 0, the version code its positive button stored at index 1. */
    public static long[] getLastRateTimeAndVersionCode(Context context) {
        // Both values default to 0, so a fresh install reads {0, 0}.
        return new long[]{prefs(context).getLong("rate_time", 0), prefs(context).getLong("rate_version_code", 0)};
    }

    public static void setLastRateTime(Context context) {
        prefs(context).edit().putLong("rate_time", System.currentTimeMillis()).apply();
    }

    public static void setRateVersionCode(Context context, long versionCode) {
        prefs(context).edit().putLong("rate_version_code", versionCode).apply();
    }

    public static List<String> getShownThemeList(Context context) {
        Set<String> themes = prefs(context).getStringSet("shown_themes", null);
        // Returns null, not an empty list, when the key was never written; the list order follows
        // the set and is not fixed.
        return themes == null ? null : new ArrayList<>(themes);
    }

    public static void setShownThemeList(Context context, List<String> themes) {
        // themes must not be null because it is copied into a HashSet; duplicates collapse and the
        // order is lost.
        prefs(context).edit().putStringSet("shown_themes", new HashSet<>(themes)).apply();
    }

    public static ThemeStyleEntity getCurrentTheme(Context context) {
        // Gson returns null for a null JSON string, so this is null until setCurrentTheme has run
        // once.
        return new Gson().fromJson(prefs(context).getString("current_theme", null), ThemeStyleEntity.class);
    }

    public static void setCurrentTheme(Context context, ThemeStyleEntity theme) {
        prefs(context).edit().putString("current_theme", new Gson().toJson(theme)).apply();
    }

    public static boolean getPushListReaded(Context context) {
        // Defaults to true, so a fresh install shows the push list as read.
        return prefs(context).getBoolean("push_list_read", true);
    }

    public static void setPushListReaded(Context context, boolean read) {
        prefs(context).edit().putBoolean("push_list_read", read).apply();
    }

    public static long getPushListStartDate(Context context) {
        return prefs(context).getLong("push_list_start_date", 0);
    }

    public static void setPushListStartDate(Context context, long startDate) {
        prefs(context).edit().putLong("push_list_start_date", startDate).apply();
    }

    /** The careful mode's font scale, 1 when none is stored. */
    public static float getFontScale(Context context) {
        return prefs(context).getFloat("font_scale", 1f);
    }
}
