/*
 * One tab page that fills a list of titles from the CMS menu_content answer for its menu. The
 * adapter and ListView are built in onCreate, so loadData can fill them before any view exists.
 * The scroll callbacks track the row on top and, while the user scrolls, tell HomeAppFiveActivity
 * to hide or show its top bar, but only when the first tab is selected. onTabChanged fades the
 * list in when the first tab is selected with animation.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.lifecycle.Lifecycle;

import com.drabetro.cloud.activities.HomeAppFiveActivity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the titles of its menu's news. A page opened on the running screen loads at once; the first page, made
 * while the screen starts, waits for the home screen's loadData. Scrolling down on the first tab hides the top bar.
 */
public class ClassicNewsFragment extends ClassicHomeFragment implements NewsContainers, AbsListView.OnScrollListener {
    /**
     * Shared with the adapter; it is changed in place and never replaced, so the adapter keeps
     * seeing the same list.
     */
    private final List<String> titles = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private int firstVisibleItem;
    private int scrollState;
    private boolean topBarHidden;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView, so onCreateView hands back this same ListView
        // each time.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titles);
        listView = new ListView(requireContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // STARTED or RESUMED passes this check; CREATED, during the activity's own onCreate, does
        // not, and that first page waits for loadData.
        if (requireActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return listView;
    }

    @Override
    public void loadData() {
        CTMediaCloudRequest.getInstance().requestMenuContent(menu.getMenuid(), String[].class,
                new CmsSubscriber<String[]>(requireContext()) {
                    @Override
                    public void onSuccess(String[] entity) {
                        // Clearing first makes a reload replace the titles instead of appending;
                        // this runs on the main thread because the request posts its answer there.
                        titles.clear();
                        Collections.addAll(titles, entity);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                });
    }

    @Override
    public void onTabChanged(int index, boolean animation) {
        // Only index 0 fades in, and only when the change is animated.
        if (index == 0 && animation) {
            listView.startAnimation(AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_in));
        }
    }

    public boolean isTopBarHidden() {
        return topBarHidden;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    /** Only the user's scrolling, not a new layout, moves the top bar: down hides it, up shows it. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with row 3 stored, a drag to row 5 sets topBarHidden to true and a drag
        // back to row 2 sets it to false; movement within row 3 changes nothing.
        if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem != this.firstVisibleItem) {
            topBarHidden = firstVisibleItem > this.firstVisibleItem;
            // Assumes the page lives in HomeAppFiveActivity. On other tabs the flag is still
            // recorded, so isTopBarHidden stays current.
            HomeAppFiveActivity activity = (HomeAppFiveActivity) requireActivity();
            if (activity.isFirstTabSelected()) {
                activity.setTopBarHidden(topBarHidden);
            }
        }
        // Updated on every call, idle or not, so the next comparison starts from the row now on
        // top.
        this.firstVisibleItem = firstVisibleItem;
    }
}
