/*
 * Gson model of one theme choice. It appears in the global themestylelist and is also saved whole,
 * as JSON, as the current theme in preferences.
 */
package com.drabetro.cloud.entities;

public class ThemeStyleEntity {
    private int themeid;
    private int version;
    private String name;
    private String color;
    private String backgroup;
    private int bump;
    private int is_sync;
    private int is_call;

    public int getThemeid() { return themeid; }

    public int getVersion() { return version; }

    public String getName() { return name; }

    public String getColor() { return color; }

    public String getBackgroup() { return backgroup; }

    public int getBump() { return bump; }

    public int getIs_sync() { return is_sync; }

    public int getIs_call() { return is_call; }
}
