/*
 * Answers template questions by reading the global config of whichever client's start-up data
 * AppData reports as active. Every call goes back through getSplashStartEntity, so a switch into
 * or out of backup mode shows on the next call with no cache to clear. The boolean checks count
 * only the value 1 as on; 0 or any other number reads as off.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;

import java.util.List;

/** The template settings (config.global) of the active client: the backup client's in backup mode. */
public class TemplateManager {
    public static SplashStartEntity getSplashStartEntity(Context context) {
        AppData appData = AppData.getInstance();
        return appData.isBackupHome() ? appData.getBackupSplashStartEntity(context) : appData.getSplashStartEntity(context);
    }

    public static SplashStartEntity.Config.Global getGlobal(Context context) {
        // Chains through config and global with no null checks, so the start-up data must be
        // loaded before any of these getters run.
        return getSplashStartEntity(context).getConfig().getGlobal();
    }

    public static String getLogoPath(Context context) {
        return getGlobal(context).getLogo();
    }

    public static String getClassicThemeHead(Context context) {
        return getGlobal(context).getClassic_head();
    }

    public static boolean isGreyTheme(Context context) {
        return getGlobal(context).getGrey() == 1;
    }

    public static boolean isRedTheme(Context context) {
        return getGlobal(context).getRed() == 1;
    }

    public static boolean isHeaderBgWhite(Context context) {
        return getGlobal(context).getHeader_bg_white() == 1;
    }

    public static boolean isClassicBottomEnable(Context context) {
        return getGlobal(context).getClassic_bottom() == 1;
    }

    public static boolean isMealCardOpen(Context context) {
        return getGlobal(context).getMeal_card() == 1;
    }

    public static List<MenuEntity> getKitConfiguration(Context context) {
        return getGlobal(context).getKits();
    }
}
