/*
 * Queues start-up dialogs in one shared static list so that only the head of the list is visible.
 * Each dialog's dismiss removes it and shows the next one. When the list empties, the activity's
 * onPromptFinished is posted to the main thread. showDialog requires the activity to implement
 * OnPromptListener. It gives every dialog a cancel button whose tap goes to onNegativeClick. If
 * the queue is empty when showStartupPrompt runs, it reports finished at once.
 */
package base.common.app.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.cj.yun.suixian.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.ThemeSettingStatusEntity;
import com.drabetro.cloud.entities.ThemeStyleEntity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The start-up prompts, shown one at a time in the order they are queued. The activity showing them is their
 * OnPromptListener: it hears when one shows, when a negative button is tapped, and when the last one has closed.
 */
public class PromptHelper {
    /** The queued prompts not yet closed; the first of them is showing. */
    public static List<Dialog> showingDialogs = new ArrayList<>();

    public static void showRateDialog(final Activity activity) {
        // The time is recorded when the prompt is queued, whether or not it is later confirmed.
        SharePreferenceHelper.setLastRateTime(activity);
        showDialog(activity, new AlertDialog.Builder(activity).setMessage(R.string.rate_prompt)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Only the OK tap records the rate version code.
                    SharePreferenceHelper.setRateVersionCode(activity, 112);
                    ActivityUtils.openUrl(activity, "market://details?id=" + activity.getPackageName());
                }));
    }

    public static void showPushDialog(final Activity activity) {
        showDialog(activity, new AlertDialog.Builder(activity).setMessage(R.string.push_prompt)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()))));
    }

    /** Offers the themes; the one chosen becomes the current theme and the home screen hears of it. */
    public static void showThemeDialog(final Activity activity, final List<ThemeStyleEntity> themes) {
        // names and themes share indexes, so which in the click handler maps straight back to the
        // chosen entity.
        String[] names = new String[themes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = themes.get(i).getName();
        }
        showDialog(activity, new AlertDialog.Builder(activity).setTitle(R.string.theme_prompt)
                .setItems(names, (dialog, which) -> {
                    SharePreferenceHelper.setCurrentTheme(activity, themes.get(which));
                    EventBus.getDefault().post(new ThemeSettingStatusEntity());
                }));
    }

    /** Queues the template's startup prompt once per text, then ends the queue. */
    public static void showStartupPrompt(Activity activity) {
        String prompt = TemplateManager.getGlobal(activity).getStartup_prompt();
        XmlUtils xmlUtils = XmlUtils.getInstance(activity);
        // getKey returns "" for an unset key, so the first non-empty prompt always shows. The same
        // text later is skipped, and a changed text shows again.
        if (!StringUtils.isEmpty(prompt) && !prompt.equals(xmlUtils.getKey("startup_prompt"))) {
            xmlUtils.saveKey("startup_prompt", prompt);
            showDialog(activity, new AlertDialog.Builder(activity).setMessage(prompt));
        }
        // Covers the case where nothing is queued, so the listener still receives
        // onPromptFinished.
        if (showingDialogs.isEmpty()) {
            finish(activity);
        }
    }

    public static void showDialog(Activity activity, AlertDialog.Builder builder) {
        final OnPromptListener listener = (OnPromptListener) activity;
        final AlertDialog dialog = builder.setNegativeButton(android.R.string.cancel, null).create();
        dialog.setOnShowListener(d -> {
            // Replacing the button's click listener after the dialog shows removes AlertDialog's
            // automatic dismiss, so cancel only closes the dialog if onNegativeClick dismisses it.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> listener.onNegativeClick(dialog, v));
            listener.onPromptShown();
        });
        dialog.setOnDismissListener(d -> {
            // After removal, the next queued dialog is at index 0.
            showingDialogs.remove(dialog);
            if (showingDialogs.isEmpty()) {
                finish(activity);
            } else {
                showingDialogs.get(0).show();
            }
        });
        showingDialogs.add(dialog);
        // Only the first queued dialog shows right away; later ones wait for the dismiss of the
        // one before them.
        if (showingDialogs.size() == 1) {
            dialog.show();
        }
    }

    private static void finish(Activity activity) {
        // Posting runs the callback after the current show or dismiss handling has returned.
        new Handler(Looper.getMainLooper()).post(((OnPromptListener) activity)::onPromptFinished);
    }

    public interface OnPromptListener {
        void onPromptShown();

        void onPromptFinished();

        void onNegativeClick(Dialog dialog, View v);
    }
}
