/*
 * Robolectric tests of the start-up prompts that PromptHelper.showingDialogs queues (update, rate,
 * theme and welcome), of their timing rules kept in the settings preferences, of the first news
 * load that waits for those prompts and the location answer, and of EventBus events and new
 * intents. promptsAtLaunch clears the queue, launches and reads each queued dialog's title and
 * message, so several launches in one test can check whether a prompt returns. Only the head of
 * the queue is shown; answering or cancelling it brings up the next.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cmstopcloud.librarys.utils.LocationUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.cjy.task.entity.TaskEntity;
import com.drabetro.cloud.entities.ThemeSettingStatusEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import base.common.app.helper.PromptHelper;
import de.greenrobot.event.EventBus;

/** Start-up prompts, the first news load, events and new intents. */
public class HomePromptsTest extends HomeTestSupport {
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000), used to back-date stored times.
     */
    private static final long DAY = 86400000L;

    /** The titles and messages of the prompts queued by a new launch. */
    private static String promptsAtLaunch() {
        // Clearing first keeps dialogs left from earlier launches out of the result.
        PromptHelper.showingDialogs.clear();
        launch();
        StringBuilder texts = new StringBuilder();
        for (Dialog dialog : PromptHelper.showingDialogs) {
            // mAlert, mTitle and mMessage are private fields of the platform AlertDialog and its
            // controller, read by reflection; a missing title or message is appended as "null".
            Object alert = getField(dialog, "mAlert");
            texts.append(getField(alert, "mTitle") + " " + getField(alert, "mMessage") + "\n");
        }
        return texts.toString();
    }

    private static AlertDialog showing() {
        AlertDialog dialog = (AlertDialog) PromptHelper.showingDialogs.get(0);
        // Only the head of the queue is on screen, and the tests answer prompts through it.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void promptsShowOneAtATimeAndActOnTheirButtons() {
        // This server version code queues the update prompt, so the queue holds four prompts in
        // the order update, rate, theme, welcome, and only the first is showing.
        setField(global(0).getUpdate(), "version_code", 113);
        HomeAppFiveActivity activity = launch();
        assertEquals(4, PromptHelper.showingDialogs.size());
        assertFalse(PromptHelper.showingDialogs.get(1).isShowing());
        tap(showing().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("https://m.example.com/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        // The rate time is already stored before the rate prompt is answered.
        assertTrue(SharePreferenceHelper.getLastRateTimeAndVersionCode(app)[0] > 0);
        tap(showing().getButton(AlertDialog.BUTTON_POSITIVE));
        // Answering the rate prompt stores version code 112 in the second slot and opens the app's
        // store page.
        assertEquals(112, SharePreferenceHelper.getLastRateTimeAndVersionCode(app)[1]);
        assertEquals("market://details?id=com.cj.yun.suixian", shadowOf(activity).getNextStartedActivity().getDataString());

        // Choosing the first theme item saves its colour; after idling, the header colour is that
        // colour with full alpha.
        shadowOf(showing()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#C0392B", SharePreferenceHelper.getCurrentTheme(app).getColor());
        assertEquals(0xFFC0392B, activity.headerBgColor);
        assertEquals("Welcome to City news.", String.valueOf(shadowOf(showing()).getMessage()));
        // The welcome message appears once: the next launch does not queue it.
        assertFalse(promptsAtLaunch().contains("Welcome to City news."));
    }

    @Test
    public void rateAndPushPromptsFollowTheirTimeRules() {
        String rate = app.getString(com.cj.yun.suixian.R.string.rate_prompt);
        String push = app.getString(com.cj.yun.suixian.R.string.push_prompt);
        // A rate time six days back is too recent; seven days back queues the rate prompt.
        settings.edit().putLong("rate_time", System.currentTimeMillis() - 6 * DAY).commit();
        assertFalse(promptsAtLaunch().contains(rate));
        settings.edit().putLong("rate_time", System.currentTimeMillis() - 7 * DAY).commit();
        assertTrue(promptsAtLaunch().contains(rate));
        // A stored rate version code of 112 blocks the prompt even when the rate time is 0.
        settings.edit().putLong("rate_time", 0).putLong("rate_version_code", 112).commit();
        assertFalse(promptsAtLaunch().contains(rate));

        // With no push time stored, the first launch records the time and an open count of 0
        // without showing the push prompt; the next launch raises the count to 1.
        settings.edit().remove("push_dialog_time").commit();
        assertFalse(promptsAtLaunch().contains(push));
        assertTrue(SharePreferenceHelper.getLastPushDialogTime(app) > 0);
        assertEquals(0, settings.getInt("app_open_count", -1));
        assertFalse(promptsAtLaunch().contains(push));
        assertEquals(1, settings.getInt("app_open_count", -1));
        // From a count of 28, one launch passes without the prompt and the next shows it,
        // resetting the count to 0.
        settings.edit().putInt("app_open_count", 28).commit();
        assertFalse(promptsAtLaunch().contains(push));
        assertTrue(promptsAtLaunch().contains(push));
        assertEquals(0, settings.getInt("app_open_count", -1));
        // A push time seven days back queues the prompt again.
        settings.edit().putLong("push_dialog_time", System.currentTimeMillis() - 7 * DAY).commit();
        assertTrue(promptsAtLaunch().contains(push));
        settings.edit().putLong("push_dialog_time", System.currentTimeMillis() - 7 * DAY).commit();
        // With notifications turned off, the same seven-day-old time does not bring the prompt,
        // but the stored push time is moved to within the last day.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertFalse(promptsAtLaunch().contains(push));
        assertTrue(SharePreferenceHelper.getLastPushDialogTime(app) > System.currentTimeMillis() - DAY);
    }

    @Test
    public void themePromptOffersEachThemeVersionOnceAndNoneInGrey() {
        String theme = app.getString(com.cj.yun.suixian.R.string.theme_prompt);
        // The theme prompt shows once per theme version.
        assertTrue(promptsAtLaunch().contains(theme));
        assertFalse(promptsAtLaunch().contains(theme));
        // A newer version is held back while grey mode is on and offered once grey is off again.
        setField(global(0).getThemestylelist().get(0), "version", 4);
        setField(global(0), "grey", 1);
        assertFalse(promptsAtLaunch().contains(theme));
        setField(global(0), "grey", 0);
        assertTrue(promptsAtLaunch().contains(theme));
        // With is_call 0, even a newer version is not offered.
        setField(global(0).getThemestylelist().get(0), "is_call", 0);
        setField(global(0).getThemestylelist().get(0), "version", 5);
        assertFalse(promptsAtLaunch().contains(theme));
    }

    @Test
    public void firstNewsLoadWaitsForThePromptsToFinish() throws InterruptedException {
        HomeAppFiveActivity prompted = launch();
        ListView waiting = (ListView) prompted.currentFragment.getView();
        // While prompts are open, the first tab's list stays empty after settling.
        settle();
        assertEquals(0, waiting.getCount());
        // The queue is cleared by hand because the first activity's dialogs stay in the static
        // list and would hold back the next launch.
        PromptHelper.showingDialogs.clear();
        noPrompts();
        HomeAppFiveActivity activity = launch();
        ListView list = (ListView) activity.currentFragment.getView();
        waitFor(() -> list.getCount() > 0);
    }

    @Test
    public void grantedLocationLoadsTheFirstNewsAndLocates() throws InterruptedException {
        HomeAppFiveActivity activity = launch();
        ListView list = (ListView) activity.currentFragment.getView();
        // Cancelling every prompt is not enough: the list stays empty until the location request
        // is answered.
        cancelPrompts();
        settle();
        assertEquals(0, list.getCount());
        grantLocation(activity);
        waitFor(() -> list.getCount() > 0);
        // After the grant the first news loads and LocationUtils holds a location.
        assertTrue(LocationUtils.getInstance().getLocation() != null);
    }

    @Test
    public void negativeButtonLoadsTheFirstNewsOnce() throws InterruptedException {
        HomeAppFiveActivity activity = launch();
        ListView list = (ListView) activity.currentFragment.getView();
        // The negative button on the first prompt starts the news load by itself.
        tap(showing().getButton(AlertDialog.BUTTON_NEGATIVE));
        waitFor(() -> list.getCount() > 0);
        ((ArrayAdapter<?>) list.getAdapter()).clear();
        cancelPrompts();
        grantLocation(activity);
        settle();
        assertEquals(0, list.getCount());
    }

    /** Closes the prompts with the back key, then answers the location request with a grant and a GPS fix. */
    private static void cancelPrompts() {
        // Each pass cancels the head dialog and idles the main looper so that the next prompt
        // shows; the loop ends only if cancelling removes the dialog from the list.
        while (!PromptHelper.showingDialogs.isEmpty()) {
            PromptHelper.showingDialogs.get(0).cancel();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Needs a location request made earlier, or getLastRequestedPermission returns null; it grants
     * what was asked, sets an empty GPS fix and delivers the result with request code 1.
     */
    private void grantLocation(HomeAppFiveActivity activity) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                new Location(LocationManager.GPS_PROVIDER));
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void themeAndTaskEventsResetToTheFirstTabUntilDestroyed() {
        noPrompts();
        ActivityController<HomeAppFiveActivity> controller = Robolectric.buildActivity(HomeAppFiveActivity.class).setup();
        HomeAppFiveActivity activity = controller.get();
        tap(activity.tabItemGroup.getChildAt(1));
        // The theme event reads current_theme from preferences, so the colour is stored before
        // posting.
        settings.edit().putString("current_theme", "{\"color\": \"#8E44AD\"}").commit();
        EventBus.getDefault().post(new ThemeSettingStatusEntity());
        // The theme event returns to the first tab and recolours the header; a TaskEntity event
        // also selects the first tab again.
        assertEquals(0, activity.currentTabIndex);
        assertEquals(0xFF8E44AD, activity.headerBgColor);
        tap(activity.tabItemGroup.getChildAt(1));
        EventBus.getDefault().post(new TaskEntity());
        assertEquals(0, activity.currentTabIndex);
        assertTrue(activity.tabItemGroup.getChildAt(0).isSelected());
        controller.destroy();
        // Destroying the activity must unregister it from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void newIntentsRefreshSwitchClientOrApplyCarefulMode() throws InterruptedException {
        noPrompts();
        HomeAppFiveActivity activity = launch();
        tap(activity.tabItemGroup.getChildAt(1));
        // The old home fragment is kept so the test can check that a refresh replaces it.
        Object oldHome = activity.fragmentManager.findFragmentByTag("101");
        AppData.getInstance().setClientId(20);
        // With refreshHome and changeMenu after a client change, the activity goes back to the
        // first tab, leaves backup mode and creates a new home fragment whose news loads.
        activity.onNewIntent(new Intent().putExtra("refreshHome", true).putExtra("changeMenu", true));
        assertEquals(0, activity.currentTabIndex);
        assertFalse(AppData.getInstance().isBackupHome());
        assertTrue(oldHome != activity.currentFragment);
        ListView list = (ListView) activity.currentFragment.getView();
        waitFor(() -> list.getCount() > 0);

        // changeMenu alone then leaves the activity in backup mode.
        activity.onNewIntent(new Intent().putExtra("changeMenu", true));
        assertTrue(AppData.getInstance().isBackupHome());
        settings.edit().putFloat("font_scale", 1.3f).commit();
        tap(activity.backupTabItemGroup.getChildAt(1));
        // switchCareful applies the stored font scale of 1.3 to the configuration and resets to
        // the first tab, even though a backup tab was selected.
        activity.onNewIntent(new Intent().putExtra("switchCareful", true));
        assertEquals(1.3f, activity.getResources().getConfiguration().fontScale, 0);
        assertEquals(0, activity.currentTabIndex);
    }
}
