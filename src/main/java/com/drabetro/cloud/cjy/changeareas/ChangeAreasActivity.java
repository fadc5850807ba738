package com.drabetro.cloud.cjy.changeareas;

import android.app.Activity;

/** The change-area screen: a plain screen with its title. */
public class ChangeAreasActivity extends Activity {
}
