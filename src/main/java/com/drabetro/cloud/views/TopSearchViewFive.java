package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.cj.yun.suixian.R;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;

/** The search box in the header. */
public class TopSearchViewFive extends TextView {
    public TopSearchViewFive(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHint(R.string.search);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP), 0, 0, 0);
    }

    /** A grey box on a white header, a translucent white one on a coloured header. */
    public void refresh() {
        boolean white = TemplateManager.isHeaderBgWhite(getContext());
        setBackground(ShapeUtils.createRectangleGradientDrawable(
                getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP), white ? 0xFFF0F0F0 : 0x33FFFFFF));
        setHintTextColor(white ? Color.GRAY : Color.WHITE);
    }
}
