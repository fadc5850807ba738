package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.widget.TextView;

public class BgTool {
    /** Shows the icon's text (a word where the icon font is missing) in the given colour. */
    public static void setTextColorAndIcon(Context context, TextView textView, int textRes, int color) {
        textView.setText(textRes);
        textView.setTextColor(color);
    }
}
