package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuEntity;

import base.common.app.helper.StatusBarUtils;

/** The page of a menu; its menu can hide the home screen's header. */
public class ClassicHomeFragment extends BaseFragment {
    protected MenuEntity menu;
    private int topPadding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menu = (MenuEntity) getArguments().getSerializable("menu");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setPadding(0, topPadding, 0, 0);
    }

    public boolean isHeaderHidden() {
        return menu.getHide_header() == 1;
    }

    /** With no title bar above it, the page keeps clear of the status bar. */
    public void onTitleBarGone() {
        topPadding = StatusBarUtils.getStatusBarHeight(requireContext());
        if (getView() != null) {
            getView().setPadding(0, topPadding, 0, 0);
        }
    }
}
