package com.drabetro.cloud.activities;

import android.app.Activity;

/** The scanner screen, opened by the "scan" shortcut: a plain screen with its title. */
public class FiveScannerActivity extends Activity {
}
