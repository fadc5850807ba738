package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.yun.suixian.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;

import base.common.app.listener.tab.OnTabItemChangeListener;

/** The bottom bar: one text tab per menu, the selected one in the theme colour; a tap goes to the listener. */
public class TabItemGroup extends LinearLayout {
    private OnTabItemChangeListener listener;

    public TabItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemChangeListener(OnTabItemChangeListener listener) {
        this.listener = listener;
    }

    public void addItem(final MenuEntity menu, int index) {
        TextView item = new TextView(getContext());
        item.setText(menu.getName());
        item.setGravity(Gravity.CENTER);
        item.setTextColor(tabColors());
        item.setOnClickListener(v -> {
            int position = indexOfChild(v);
            checkItem(position);
            listener.onItemChange(this, position, menu, true);
        });
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void checkItem(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public void setItemVisible(int index) {
        setItemVisibility(index, VISIBLE);
    }

    public void setItemInvisible(int index) {
        setItemVisibility(index, INVISIBLE);
    }

    /** A group without that item (fewer menus, or no backup client) has nothing to change. */
    private void setItemVisibility(int index, int visibility) {
        View item = getChildAt(index);
        if (item != null) {
            item.setVisibility(visibility);
        }
    }

    /** The red dot sits on the last item, where the me page lists the pushed news. */
    public void setRedDotVisible(boolean visible) {
        ((TextView) getChildAt(getChildCount() - 1))
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, visible ? R.drawable.red_dot : 0, 0);
    }

    public void refreshTheme() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(tabColors());
        }
    }

    private ColorStateList tabColors() {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ActivityUtils.getThemeColor(getContext()), Color.GRAY});
    }
}
