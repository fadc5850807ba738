package com.drabetro.cloud.activities;

import android.app.Activity;
import android.os.Bundle;

import com.drabetro.cloud.base.SharePreferenceHelper;

/** The pushed news screen, a plain screen with its title; opening it marks the pushed list read from now on. */
public class FiveImportNewsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharePreferenceHelper.setPushListReaded(this, true);
        SharePreferenceHelper.setPushListStartDate(this, System.currentTimeMillis());
    }
}
