package com.drabetro.cloud.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NetworkUtils {
    /** True when the user has turned this app's notifications off, so no push reaches them. */
    public static boolean isPushDisabled(Context context) {
        return !NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
