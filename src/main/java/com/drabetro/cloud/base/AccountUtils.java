package com.drabetro.cloud.base;

import android.content.Context;

/** The signed-in account, as the sign-in screen stores it; an empty id means signed out. */
public class AccountUtils {
    public static String getAccountId(Context context) {
        return SharePreferenceHelper.prefs(context).getString("account_id", "");
    }

    public static String getAccountName(Context context) {
        return SharePreferenceHelper.prefs(context).getString("account_name", "");
    }

    public static String getAccountThumb(Context context) {
        return SharePreferenceHelper.prefs(context).getString("account_thumb", "");
    }
}
