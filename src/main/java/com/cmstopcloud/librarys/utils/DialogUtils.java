package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;

public class DialogUtils {
    /** Shows the tip of the active client's menu with this id, the first time that menu is opened. */
    public static void showDialogTip(int menuId, Activity activity) {
        XmlUtils xmlUtils = XmlUtils.getInstance(activity);
        String key = "menu_tip_" + menuId;
        for (MenuEntity menu : TemplateManager.getSplashStartEntity(activity).getMenu()) {
            if (menu.getMenuid() == menuId && !StringUtils.isEmpty(menu.getTip())
                    && StringUtils.isEmpty(xmlUtils.getKey(key))) {
                xmlUtils.saveKey(key, menu.getTip());
                new AlertDialog.Builder(activity).setMessage(menu.getTip())
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        }
    }
}
