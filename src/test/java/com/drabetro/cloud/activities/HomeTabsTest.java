/*
 * Robolectric tests of the home activity's bottom tabs and header: how the title bar changes per
 * tab, how the menu length adds a Me or Find tab, the scrolled top bar, the grey, red, custom and
 * white header styles, menus without a header, and the protruding center tab with its theme
 * images. Each test changes the client or global config through reflection, launches, and reads
 * the views or private activity fields by name. Fragment tags follow the tab position, "101",
 * "102" and "103" for the home client's first three tabs.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertSame;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cj.yun.suixian.R;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.ThemeSettingStatusEntity;
import com.drabetro.cloud.entities.ThemeStyleEntity;
import com.drabetro.cloud.fragments.ClassicNewsFragment;
import com.drabetro.cloud.fragments.NewMyFragment;
import com.drabetro.cloud.views.TabItemGroup;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

import base.common.app.helper.StatusBarUtils;
import de.greenrobot.event.EventBus;

/** Bottom tabs, header styles and the center tab. */
public class HomeTabsTest extends HomeTestSupport {
    @Test
    public void tappingATabShowsItsMenuWithTheHeaderOfThatTab() throws InterruptedException {
        HomeAppFiveActivity activity = launch();
        closePrompts();
        View titleBar = activity.findViewById(R.id.title_bar);
        int bar = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_44DP);
        int statusBar = StatusBarUtils.getStatusBarHeight(activity);
        // On the first tab the title bar is 44dp plus the status bar tall and padded by the status
        // bar height, with avatar and search visible.
        assertEquals(bar + statusBar, titleBar.getLayoutParams().height);
        assertEquals(statusBar, titleBar.getPaddingTop());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_me).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_view_five).getVisibility());

        // Switching tabs hides the previous fragment instead of removing it.
        tap(((TabItemGroup) activity.findViewById(R.id.hometab_itemgroup)).getChildAt(1));
        assertEquals("102", activity.currentFragment.getTag());
        assertTrue(activity.fragmentManager.findFragmentByTag("101").isHidden());
        // On the second tab the bar loses the status-bar part, turns white and hides avatar and
        // search.
        assertEquals(bar, titleBar.getLayoutParams().height);
        assertEquals(Color.WHITE, ((ColorDrawable) titleBar.getBackground()).getColor());
        assertEquals(View.GONE, activity.findViewById(R.id.header_me).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_view_five).getVisibility());
        ListView list = (ListView) activity.currentFragment.getView();
        waitFor(() -> list.getCount() == 2);
    }

    @Test
    public void menuCountsGiveTheMeOrFindItemAndTheMeItemClearsTheRedDot() throws InterruptedException {
        // Removing the menu items at indices 3 and 4 leaves three, to which the home group appends
        // a fourth tab, Me; the backup group instead ends with Find as its fifth tab.
        client(0).getMenu().subList(3, 5).clear();
        HomeAppFiveActivity activity = launch();
        closePrompts();
        TabItemGroup home = activity.findViewById(R.id.hometab_itemgroup);
        TabItemGroup backup = activity.findViewById(R.id.hometab_itemgroup_backup);
        assertEquals(4, home.getChildCount());
        assertEquals("Me", ((TextView) home.getChildAt(3)).getText().toString());
        assertEquals(5, backup.getChildCount());
        assertEquals("Find", ((TextView) backup.getChildAt(4)).getText().toString());
        // With a Me tab present, the header avatar is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.header_me).getVisibility());

        TextView me = (TextView) home.getChildAt(3);
        // The Me tab carries a red dot that tapping it clears, and it opens NewMyFragment.
        waitFor(() -> me.getCompoundDrawables()[2] != null);
        tap(me);
        assertTrue(activity.currentFragment instanceof NewMyFragment);
        assertNull(me.getCompoundDrawables()[2]);
    }

    @Test
    public void firstTabRestoresTheScrolledTopBarAndRetappingReloads() throws InterruptedException {
        HomeAppFiveActivity activity = launch();
        closePrompts();
        ClassicNewsFragment news = (ClassicNewsFragment) activity.currentFragment;
        ListView list = (ListView) news.getView();
        waitFor(() -> list.getCount() > 0);
        // Dragging the list hides the top bar; switching to another tab shows it again and
        // returning to the first tab hides it once more.
        drag(list, 300, 100);
        assertTrue(news.isTopBarHidden());
        View titleBar = activity.findViewById(R.id.title_bar);
        assertEquals(View.GONE, titleBar.getVisibility());
        TabItemGroup tabs = activity.findViewById(R.id.hometab_itemgroup);
        tap(tabs.getChildAt(1));
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        tap(tabs.getChildAt(0));
        assertEquals(View.GONE, titleBar.getVisibility());

        ((android.widget.ArrayAdapter<?>) list.getAdapter()).clear();
        tap(tabs.getChildAt(0));
        waitFor(() -> list.getCount() > 0);
    }

    @Test
    public void greyThemeGreysTheHeaderAndTabsUntilAColourClientIsChosen() {
        setField(global(0), "grey", 1);
        HomeAppFiveActivity activity = launch();
        closePrompts();
        Object greyPaint = getField(activity, "greyPaint");
        // mLayerPaint is the View's private layer paint; in grey mode the title bar, client tab
        // bar and tab group all share the activity's grey paint.
        assertSame(greyPaint, getField(activity.titleBar, "mLayerPaint"));
        assertSame(greyPaint, getField(activity.findViewById(R.id.rela_home_tab), "mLayerPaint"));
        assertSame(greyPaint, getField(activity.tabItemGroup, "mLayerPaint"));

        // Choosing the second client replaces the grey paint with the colour paint.
        tap(activity.findViewById(R.id.tv_tab_second));
        Object colorPaint = getField(activity, "colorPaint");
        assertSame(colorPaint, getField(activity.titleBar, "mLayerPaint"));
        assertSame(colorPaint, getField(activity.backupTabItemGroup, "mLayerPaint"));
    }

    @Test
    public void headerColourFollowsRedCustomAndWhiteTemplates() {
        setField(global(0), "red", 1);
        // With red set to 1 the header takes a fixed red colour.
        assertEquals(0xFFDA1D22, headerColour(launch()));
        setField(global(0), "red", 0);
        // A custom header colour string is used as is with full alpha.
        setField(global(0), "header_color", "#336699");
        assertEquals(0xFF336699, headerColour(launch()));
        setField(global(0), "header_color", "");
        // With an empty header colour and header_bg_white set, the header is white, the
        // change-area icon is tinted black through its bitmap state, the selected pill keeps the
        // highlight colour and the first tab's text turns white.
        setField(global(0), "header_bg_white", 1);
        HomeAppFiveActivity white = launch();
        assertEquals(Color.WHITE, headerColour(white));
        ImageView changeArea = white.findViewById(R.id.changeAreasView);
        assertEquals(Color.BLACK, ((ColorStateList) getField(getField(changeArea.getDrawable(), "mBitmapState"), "mTint")).getDefaultColor());
        GradientDrawable pill = (GradientDrawable) white.findViewById(R.id.view_selected_bg).getBackground();
        assertEquals(0xFF1E6FD9, pill.getColor().getDefaultColor());
        assertEquals(Color.WHITE, ((TextView) white.findViewById(R.id.tv_tab_first)).getCurrentTextColor());
    }

    private static int headerColour(HomeAppFiveActivity activity) {
        // Fails with a cast error if the title bar background is not a plain colour.
        return ((ColorDrawable) activity.titleBar.getBackground()).getColor();
    }

    @Test
    public void aMenuWithoutHeaderHidesTheTitleBarAndPadsTheHomePage() {
        // hide_header on the second menu hides the title bar on that tab and pads the home
        // fragment by the status bar height; the third tab brings the bar back.
        setField(client(0).getMenu().get(1), "hide_header", 1);
        HomeAppFiveActivity activity = launch();
        closePrompts();
        tap(activity.tabItemGroup.getChildAt(1));
        assertEquals(View.GONE, activity.titleBar.getVisibility());
        assertEquals(StatusBarUtils.getStatusBarHeight(activity), activity.fragmentManager.findFragmentByTag("101").getView().getPaddingTop());
        tap(activity.tabItemGroup.getChildAt(2));
        assertEquals(View.VISIBLE, activity.titleBar.getVisibility());
    }

    @Test
    public void centerTabReplacesItemTwoAndSwapsItsImages() throws Exception {
        // Off and on images differ in width, 30 against 20, so the test can tell which one is
        // shown.
        setField(client(0).getConfig(), "icon_protrusion", 1);
        Object protrusion = client(0).getConfig().getProtrusion();
        setField(protrusion, "normal_off", png(30, 10));
        setField(protrusion, "normal_on", png(20, 10));
        HomeAppFiveActivity activity = launch();
        closePrompts();
        ImageView center = activity.findViewById(R.id.centerTabView);
        assertEquals(View.VISIBLE, center.getVisibility());
        // The center view shows and tab 2 is INVISIBLE, keeping its space in the row.
        assertEquals(View.INVISIBLE, activity.tabItemGroup.getChildAt(2).getVisibility());
        waitFor(() -> imageWidth(center) == 30);

        // Tapping the center selects tab 2, shows fragment "103" and swaps in the on image.
        tap(center);
        waitFor(() -> imageWidth(center) == 20);
        assertTrue(activity.tabItemGroup.getChildAt(2).isSelected());
        assertEquals("103", activity.currentFragment.getTag());
        tap(activity.tabItemGroup.getChildAt(0));
        // Going back to tab 0 restores the off image without waiting, and the on bitmap stays kept
        // in the activity.
        assertEquals(30, imageWidth(center));
        assertNotNull(getField(activity, "onBitmap"));

        // The menu item is changed in place after launch; the activity reads it at tap time, so
        // the center now opens the URL and the first tab stays selected.
        setField(client(0).getMenu().get(2), "type", "link");
        setField(client(0).getMenu().get(2), "url", "https://m.example.com/live");
        tap(center);
        assertEquals("https://m.example.com/live", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(0, activity.currentTabIndex);
    }

    private static int imageWidth(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void centerImageFollowsTheTheme() throws Exception {
        setField(client(0).getConfig(), "icon_protrusion", 1);
        Object protrusion = client(0).getConfig().getProtrusion();
        // The widths 11, 12 and 13 mark the normal, grey and festival off images.
        setField(protrusion, "normal_off", png(11, 10));
        setField(protrusion, "grey_off", png(12, 10));
        setField(protrusion, "fest_off", png(13, 10));
        ImageView center = launch().findViewById(R.id.centerTabView);
        waitFor(() -> imageWidth(center) == 11);
        setField(global(0), "grey", 1);
        // A theme event re-reads the grey setting without a relaunch.
        EventBus.getDefault().post(new ThemeSettingStatusEntity());
        waitFor(() -> imageWidth(center) == 12);
        // Red together with classic_bottom selects the festival image on the next launch.
        setField(global(0), "red", 1);
        setField(global(0), "classic_bottom", 1);
        ImageView festival = launch().findViewById(R.id.centerTabView);
        waitFor(() -> imageWidth(festival) == 13);

        // A saved theme with bump 1 needs a local image: without one the center view is gone and
        // tab 2 shows.
        SharePreferenceHelper.setCurrentTheme(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"color\": \"#C0392B\", \"bump\": 1}", ThemeStyleEntity.class));
        HomeAppFiveActivity noLocalImage = launch();
        assertEquals(View.GONE, noLocalImage.findViewById(R.id.centerTabView).getVisibility());
        assertEquals(View.VISIBLE, noLocalImage.tabItemGroup.getChildAt(2).getVisibility());
        // Once a picture exists at that path under the theme folder, the center view shows it, 14
        // pixels wide.
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "theme/tab_center_10_0.png");
        local.getParentFile().mkdirs();
        Files.copy(Paths.get(URI.create(png(14, 10))), local.toPath());
        ImageView themed = launch().findViewById(R.id.centerTabView);
        waitFor(() -> imageWidth(themed) == 14);
    }
}
