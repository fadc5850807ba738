package com.drabetro.cloud.officialaccount.activity;

import android.app.Activity;

/** The signed-in user's subscriptions: a plain screen with its title. */
public class MySubscriptionActivity extends Activity {
}
