/*
 * Robolectric tests of the home activity's header: the two client tabs that switch between home
 * and backup mode, the top entrance row, kit entrances, the change-area button and the platform
 * attention icon. Each test changes the global or client config objects held in AppData through
 * reflection and then launches a fresh activity, which builds its header from the changed config.
 * Most tests close the start-up prompts before touching the header, because the location request
 * waits for them. HangzhouGeocoder replaces the platform geocoder so that any position resolves to
 * one fixed city.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cj.yun.suixian.R;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.cjy.changeareas.ChangeAreasActivity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.activity.MySubscriptionActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Client tabs, backup mode, top entrances, kits, change area and platform attention. */
public class HomeHeaderTest extends HomeTestSupport {
    @Test
    public void clientTabsSwitchBetweenHomeAndBackup() {
        // Prompts are closed first so the later taps reach the header and not a dialog.
        HomeAppFiveActivity activity = launch();
        closePrompts();
        TextView first = activity.findViewById(R.id.tv_tab_first);
        TextView second = activity.findViewById(R.id.tv_tab_second);
        assertEquals("City", first.getText().toString());
        assertEquals("County", second.getText().toString());
        // In home mode the selected first tab takes the highlight colour and the unselected second
        // tab stays white.
        assertEquals(0xFF1E6FD9, first.getCurrentTextColor());
        assertEquals(Color.WHITE, second.getCurrentTextColor());

        // Tapping the second client tab sets the backup flag in AppData, swaps which tab group is
        // visible and shows the fragment tagged "201".
        tap(second);
        assertTrue(AppData.getInstance().isBackupHome());
        assertEquals(View.VISIBLE, activity.backupTabItemGroup.getVisibility());
        assertEquals(View.GONE, activity.tabItemGroup.getVisibility());
        assertEquals("201", activity.currentFragment.getTag());
        // assertSame checks that the entrance adapter holds the very list object from the backup
        // top-nav entity, not an equal copy.
        assertSame(AppData.getInstance().getBackupTopNavListEntity().getList(), entrances(activity).getList());
        // Backup mode uses a different highlight colour for the first tab than home mode.
        assertEquals(0xFF2E9E5B, first.getCurrentTextColor());
        assertEquals(Color.WHITE, second.getCurrentTextColor());
        View selected = activity.findViewById(R.id.view_selected_bg);
        // The selected-tab background is moved so that its left edge lines up with the tapped
        // second tab.
        assertEquals(second.getLeft(), selected.getLeft());

        tap(first);
        assertFalse(AppData.getInstance().isBackupHome());
        assertEquals(View.VISIBLE, activity.tabItemGroup.getVisibility());
        Fragment home = activity.currentFragment;
        assertEquals("101", home.getTag());
        // Tapping the tab that is already selected must keep the same fragment instance, so it is
        // not rebuilt.
        tap(first);
        assertSame(home, activity.currentFragment);
    }

    /**
     * The cast fails if the entrance row ever gets a different adapter type.
     */
    private static base.common.app.adapter.TopNavAdapter entrances(HomeAppFiveActivity activity) {
        return (base.common.app.adapter.TopNavAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_top_entrances)).getAdapter();
    }

    /** The device's geocoder: Hangzhou lies at every position. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        /**
         * Robolectric calls this in place of Geocoder.getFromLocation; the coordinates and
         * maxResults are ignored and the result is always one address whose locality is Hangzhou.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("Hangzhou");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = HangzhouGeocoder.class)
    public void topEntrancesOpenTheirUrlAndTheWeatherEntryShowsTheLocatedCity() throws InterruptedException {
        // A GPS fix is set as the last known location before launch, so locating has a position
        // once permission is granted.
        Context context = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        HomeAppFiveActivity activity = launch();
        RecyclerView row = activity.findViewById(R.id.recycler_top_entrances);
        // Two entrances are shown; tapping the second starts an intent whose data is that
        // entrance's URL.
        assertEquals(2, row.getAdapter().getItemCount());
        tap(row.getChildAt(1));
        assertEquals("https://m.example.com/live", shadowOf(activity).getNextStartedActivity().getDataString());
        // No permission has been requested yet because the start-up prompts are still open.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        closePrompts();
        // Closing the prompts and idling the main looper lets the activity issue its location
        // request; the test then grants exactly what was asked and calls
        // onRequestPermissionsResult itself with request code 1.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // The weather entry, first in the row, changes its label to the geocoded city; waitFor
        // polls because the label may change only after this call returns.
        waitFor(() -> "Hangzhou".equals(((TextView) row.getChildAt(0)).getText().toString()));
    }

    @Test
    public void shownEntrancesFollowEntrancesMenuAndAlignment() {
        // Each assertion launches a new activity, so every config change below is read fresh. With
        // the default config two entrances show.
        assertEquals(2, entrances(launch()).getItemCount());
        setField(global(0), "kits", kits("[{'menuid': 1}]"));
        // One kit leaves one entrance.
        assertEquals(1, entrances(launch()).getItemCount());
        // subList(3, 5).clear() removes the menu items at indices 3 and 4, and the count rises to
        // two.
        client(0).getMenu().subList(3, 5).clear();
        assertEquals(2, entrances(launch()).getItemCount());
        setField(global(0), "kits", kits("[]"));
        // With no kits, three entrances show.
        assertEquals(3, entrances(launch()).getItemCount());
        AppData.getInstance().getClientsList().remove(1);
        setField(global(0), "title_align", 1);
        HomeAppFiveActivity oneClient = launch();
        // Removing the second client hides the client tab bar; with title_align set to 1 the row
        // still shows three entrances.
        assertEquals(View.GONE, oneClient.findViewById(R.id.rela_home_tab).getVisibility());
        assertEquals(3, entrances(oneClient).getItemCount());
    }

    @Test
    public void weatherAmongTheShownEntriesAsksForLocationOnceNoPromptShows() {
        HomeAppFiveActivity prompted = launch();
        // While prompts are open, no location request is made.
        assertNull(shadowOf(prompted).getLastRequestedPermission());
        closePrompts();
        // Once the prompts close, the request asks for fine location first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(prompted).getLastRequestedPermission().requestedPermissions[0]);

        noPrompts();
        // Without prompts, the request comes straight at launch.
        assertTrue(shadowOf(launch()).getLastRequestedPermission() != null);
        // Reversing the top-nav list changes which entries are shown, so the weather entry is no
        // longer among them and no location request follows.
        Collections.reverse(client(0).getTopnav().getList());
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void kitsAddHeaderEntrances() {
        setField(global(0), "kits", kits("[{'menuid': 1}, {'menuid': 2}]"));
        HomeAppFiveActivity activity = launch();
        // entranceCount and hasPlatformMenu are private activity fields read by name, so renaming
        // them breaks this test; two kits give a count of 2, set the platform-menu flag and hide
        // the entrance row.
        assertEquals(2, (int) getField(activity, "entranceCount"));
        assertTrue((boolean) getField(activity, "hasPlatformMenu"));
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_top_entrances).getVisibility());
        setField(global(0), "kits", kits("[]"));
        setField(global(0), "meal_card", 1);
        // With no kits, meal_card set to 1 alone gives one entrance.
        assertEquals(1, (int) getField(launch(), "entranceCount"));
    }

    /**
     * Gson's fromJson on a string parses leniently, so the single-quoted JSON is accepted;
     * Arrays.asList gives a fixed-size list.
     */
    private static List<MenuEntity> kits(String json) {
        return Arrays.asList(new Gson().fromJson(json, MenuEntity[].class));
    }

    @Test
    public void changeAreaOpensOnlyFromTheFirstTabOfAChangeableSite() {
        HomeAppFiveActivity activity = launch();
        closePrompts();
        // Earlier starts are cleared so the next read sees only what the change-area tap starts.
        shadowOf(activity).clearNextStartedActivities();
        tap(activity.findViewById(R.id.changeAreasLayout));
        assertEquals(ChangeAreasActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The change-area screen opens with the platform slide-in-left enter animation.
        assertEquals(android.R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        // getNextStartedActivity removed the previous start from the queue, so null after a tap on
        // the second tab means nothing was started.
        tap(activity.tabItemGroup.getChildAt(1));
        tap(activity.findViewById(R.id.changeAreasLayout));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With change_site 0 the button starts nothing, even on the first tab.
        setField(global(0), "change_site", 0);
        HomeAppFiveActivity fixedSite = launch();
        shadowOf(fixedSite).clearNextStartedActivities();
        tap(fixedSite.findViewById(R.id.changeAreasLayout));
        assertNull(shadowOf(fixedSite).getNextStartedActivity());
    }

    @Test
    public void platformAttentionOpensSignInOrSubscriptions() {
        // This appid makes the attention icon visible.
        setField(client(0).getApp(), "appid", 308);
        HomeAppFiveActivity activity = launch();
        closePrompts();
        View attention = activity.findViewById(R.id.iv_platform_attention);
        assertEquals(View.VISIBLE, attention.getVisibility());
        tap(attention);
        Intent login = shadowOf(activity).getNextStartedActivity();
        // With no stored account the tap opens login in the default login type.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginType.DEFAULT_TYPE, login.getSerializableExtra("login_type"));
        // commit() writes synchronously, so the next tap already sees the account id and opens
        // subscriptions instead.
        RuntimeEnvironment.getApplication().getSharedPreferences("cloud_settings", 0).edit().putString("account_id", "42").commit();
        tap(attention);
        assertEquals(MySubscriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
