/*
 * Checks the first launch: once the prompts are closed, the home client shows five bottom tabs
 * labelled from its menu, and the first tab's list fills with the first headline.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.cj.yun.suixian.R;
import com.drabetro.cloud.views.TabItemGroup;

import org.junit.Test;

public class HomeLaunchTest extends HomeTestSupport {
    @Test
    public void launchShowsHomeClientTabsAndFirstTabNews() throws InterruptedException {
        HomeAppFiveActivity activity = launch();
        closePrompts();
        TabItemGroup tabs = activity.findViewById(R.id.hometab_itemgroup);
        assertEquals(5, tabs.getChildCount());
        assertEquals("News", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Politics", ((TextView) tabs.getChildAt(4)).getText().toString());
        ListView list = (ListView) activity.currentFragment.getView();
        // The news list loads after launch returns, so the test polls until it has items.
        waitFor(() -> list.getCount() > 0);
        assertEquals("City budget passes", list.getItemAtPosition(0));
    }
}
