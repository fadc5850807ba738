package com.drabetro.cloud.entities;

/** Posted on EventBus when the user picks a theme; the home screen then re-applies the saved theme. */
public class ThemeSettingStatusEntity {
}
