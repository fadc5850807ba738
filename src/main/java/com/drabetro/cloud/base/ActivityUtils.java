/*
 * Turns template and account data into actions. Links open through an ACTION_VIEW intent in
 * openUrl. The update prompt joins PromptHelper's queue instead of showing on its own. The theme
 * colour and login state are read from stored preferences on every call.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.cj.yun.suixian.R;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.ThemeStyleEntity;
import com.drabetro.cloud.entities.TopNavListEntity;
import com.drabetro.cloud.listener.LoginType;

import base.common.app.helper.PromptHelper;

public class ActivityUtils {
    /** Queues an update prompt when the config offers a version above this app's. */
    public static void createUpdateDialog(final Activity activity) {
        final SplashStartEntity.Config.Global.Update update = TemplateManager.getGlobal(activity).getUpdate();
        try {
            // For example, a configured version 120 against installed version 118 queues the
            // prompt; equal or lower versions return.
            if (update.getVersion_code() <= activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionCode) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package is not found, it is treated as needing no update.
            return;
        }
        PromptHelper.showDialog(activity, new AlertDialog.Builder(activity).setMessage(R.string.update_prompt)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> openUrl(activity, update.getUrl())));
    }

    /** The saved theme's colour, else the template's. */
    public static int getThemeColor(Context context) {
        ThemeStyleEntity theme = SharePreferenceHelper.getCurrentTheme(context);
        // The colour string must be one Color.parseColor accepts, such as "#RRGGBB", or that call
        // throws.
        return Color.parseColor(theme != null ? theme.getColor() : TemplateManager.getGlobal(context).getTheme_color());
    }

    public static boolean isLogin(Context context) {
        // A missing account id reads as "", which means not logged in.
        return !TextUtils.isEmpty(AccountUtils.getAccountId(context));
    }

    /** A "link" menu opens its url at once instead of a tab. */
    public static boolean openMenuDirectly(Activity activity, MenuEntity menu) {
        if ("link".equals(menu.getType())) {
            openUrl(activity, menu.getUrl());
            // true tells the caller the menu is handled, so no tab should open for it.
            return true;
        }
        return false;
    }

    public static void startLoginActivity(Activity activity, LoginType type) {
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("login_type", type));
    }

    public static void topEntranceClickJump(Activity activity, TopNavListEntity.TopNavEntity entity) {
        openUrl(activity, entity.getUrl());
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
