package com.drabetro.cloud.activities;

import android.app.Activity;

/** The sign-in screen: a plain screen with its title. */
public class LoginActivity extends Activity {
}
