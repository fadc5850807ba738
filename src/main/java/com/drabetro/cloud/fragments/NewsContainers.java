package com.drabetro.cloud.fragments;

/** A tab page that lists a menu's news. */
public interface NewsContainers {
    void loadData();

    void onTabChanged(int index, boolean animation);
}
