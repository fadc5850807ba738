/*
 * Overrides the next activity transition with a slide only for type 1; other types keep the
 * default.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;

public class AnimationUtil {
    /** Type 1 slides the new screen in. */
    public static void setActivityAnimation(Activity activity, int type) {
        if (type == 1) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
