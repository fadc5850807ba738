/*
 * Builds the home screen around the first client's start-up data. initData loads menus and header
 * settings from AppData and TemplateManager. initView fills the bottom TabItemGroup and checks the
 * first tab. Each tab change arrives at onItemChange, which swaps fragments in one transaction and
 * then refreshes the header. Fragments are found again by their menu id used as a tag, so a chosen
 * menu reuses its fragment, which is hidden rather than removed when another tab is picked.
 * Subclasses supply the tab limit, the me and news fragments, the pushed-news screen and the
 * header hooks.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cj.yun.suixian.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.fragments.ClassicHomeFragment;
import com.drabetro.cloud.fragments.NewsContainers;
import com.drabetro.cloud.views.TabItemGroup;

import java.util.List;

import base.common.app.listener.tab.OnTabItemChangeListener;
import de.greenrobot.event.EventBus;

/** The home screen's common part: the title bar, the bottom tab groups and one fragment per menu. */
public abstract class HomeBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        OnTabItemChangeListener {
    protected View titleBar;
    protected ImageView logoView;
    protected TextView titleView;
    protected View leftIconView;
    protected TextView shareView;
    protected TextView menuTitleView;
    protected TabItemGroup tabItemGroup;
    protected TabItemGroup backupTabItemGroup;
    protected SplashStartEntity splashMenu;
    protected SplashStartEntity backupSplashMenu;
    protected SplashStartEntity.App appInfo;
    protected MenuEntity currentMenu;
    protected Fragment currentFragment;
    protected FragmentManager fragmentManager;
    protected int currentTabIndex;
    protected int currentClientId;
    protected int homeClientId;
    protected int headerBgColor;
    protected int titleAlign;
    protected boolean headerBgWhite;
    protected boolean logoLoaded;
    protected boolean showClientTabs;
    protected boolean showClassicalHead;
    protected boolean topBarHidden;
    protected boolean useCustomHeaderColor;
    protected String customHeaderColor;

    protected abstract int getMaxMenuCount();

    protected abstract BaseFragment createMyFragment();

    protected abstract NewsContainers createNewsContainers();

    protected abstract NewsContainers getNewsContainers();

    protected abstract Class<?> getImportNewsActivityClass();

    protected abstract void addMeMenu();

    protected abstract void setShareIcon();

    public abstract void checkTitleBarHidden();

    @Override
    protected void initData(Bundle savedInstance) {
        AppData appData = AppData.getInstance();
        splashMenu = appData.getSplashStartEntity(this);
        backupSplashMenu = appData.getBackupSplashStartEntity(this);
        appInfo = splashMenu.getApp();
        // The first menu is the starting one, so the menu list must not be empty.
        currentMenu = splashMenu.getMenu().get(0);
        // Client tabs appear only when two or more clients are configured.
        showClientTabs = appData.getClientsList().size() >= 2;
        SplashStartEntity.Config.Global global = TemplateManager.getGlobal(this);
        titleAlign = global.getTitle_align();
        customHeaderColor = global.getHeader_color();
        // An empty or missing header colour means the default header colour is used.
        useCustomHeaderColor = !StringUtils.isEmpty(customHeaderColor);
        fragmentManager = getSupportFragmentManager();
    }

    /** Finds the title bar and fills the home tab group: more menus than fit give the first ones plus a find item. */
    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        logoView = (ImageView) findView(R.id.logo);
        titleView = (TextView) findView(R.id.title);
        leftIconView = findView(R.id.left_icon);
        shareView = (TextView) findView(R.id.share);
        menuTitleView = (TextView) findView(R.id.menu_title);
        // The header icon opens the pushed-news screen through onClick.
        findView(R.id.headerIconView).setOnClickListener(this);
        tabItemGroup = (TabItemGroup) findView(R.id.hometab_itemgroup);
        tabItemGroup.setOnItemChangeListener(this);
        List<MenuEntity> menuList = splashMenu.getMenu();
        boolean overflow = menuList.size() > getMaxMenuCount();
        // For example, with a maximum of 5 and 7 menus, the first 4 menus take indexes 0 to 3 and
        // a find item fills the fifth place. With exactly 5 menus, all 5 are added and there is no
        // find item.
        int size = overflow ? getMaxMenuCount() - 1 : menuList.size();
        for (int i = 0; i < size; i++) {
            tabItemGroup.addItem(menuList.get(i), i);
        }
        if (overflow) {
            // The find item uses -3 as both its menu id and its index, so switchMenu tags its
            // fragment "-3".
            tabItemGroup.addItem(new MenuEntity(-3, getString(R.string.find), ""), -3);
        }
        addMeMenu();
        tabItemGroup.checkItem(0);
        setShareIcon();
    }

    /** A tap on the tab already shown reloads its news; any other change shows the menu's fragment. */
    @Override
    public void onItemChange(LinearLayout v, int checkIndex, MenuEntity menuData, boolean checkAnimation) {
        // Reloads instead of switching only when a view is passed, the same MenuEntity object is
        // chosen again and a news fragment is showing. The comparison is by identity, so an equal
        // but distinct MenuEntity still switches.
        if (v != null && menuData == currentMenu && currentFragment instanceof NewsContainers) {
            getNewsContainers().loadData();
            return;
        }
        // State is set before switchMenu and updateHeader, because both read currentMenu or its
        // result.
        currentTabIndex = checkIndex;
        currentMenu = menuData;
        switchMenu(menuData);
        updateHeader(checkIndex);
    }

    /** Shows the fragment tagged with the menu id, hiding the others; the me item (-2) gets the me page. */
    protected void switchMenu(MenuEntity menu) {
        // The tag is the menu id as text, for example "-2" for the me item and "-3" for find;
        // getHomeFragment looks fragments up the same way.
        String tag = menu.getMenuid() + "";
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every fragment, including the target, is hidden first; the target is shown or added
        // below within the same transaction.
        for (Fragment fragment : fragmentManager.getFragments()) {
            transaction.hide(fragment);
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            // Every id other than -2, including the find item's -3, gets a news container.
            fragment = menu.getMenuid() == -2 ? createMyFragment() : (Fragment) createNewsContainers();
            Bundle arguments = new Bundle();
            // The fragment reads its menu from these arguments, which the fragment manager
            // restores when the fragment is recreated.
            arguments.putSerializable("menu", menu);
            fragment.setArguments(arguments);
            transaction.add(R.id.hometab_content, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // Committing now lets currentFragment, and isTitleBarHidden after it, see the new fragment
        // at once; allowing state loss lets it run even after the state is saved.
        transaction.commitNowAllowingStateLoss();
        currentFragment = fragment;
    }

    protected void updateHeader(int position) {
        titleView.setText(currentMenu.getName());
        // The logo replaces the title only on the first tab, and only once the logo has loaded.
        boolean showLogo = position == 0 && logoLoaded;
        logoView.setVisibility(showLogo ? View.VISIBLE : View.GONE);
        titleView.setVisibility(showLogo ? View.GONE : View.VISIBLE);
        resetHeader();
        checkTitleBarHidden();
    }

    protected void resetHeader() {
        // The bar hides if either the classic home fragment hides its header or topBarHidden is
        // set.
        titleBar.setVisibility(isTitleBarHidden() || topBarHidden ? View.GONE : View.VISIBLE);
    }

    protected boolean isTitleBarHidden() {
        return currentFragment instanceof ClassicHomeFragment && ((ClassicHomeFragment) currentFragment).isHeaderHidden();
    }

    public List<MenuEntity> getMenuList() {
        return TemplateManager.getSplashStartEntity(this).getMenu();
    }

    protected ClassicHomeFragment getHomeFragment() {
        // The home fragment is the one tagged with the first menu's id. The result is null if that
        // fragment is not created yet or is not a ClassicHomeFragment.
        Fragment fragment = fragmentManager.findFragmentByTag(getMenuList().get(0).getMenuid() + "");
        return fragment instanceof ClassicHomeFragment ? (ClassicHomeFragment) fragment : null;
    }

    protected void changeFontSize() {
        Configuration configuration = getResources().getConfiguration();
        // The saved font scale is written into this activity's resources configuration.
        configuration.fontScale = SharePreferenceHelper.getFontScale(this);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    public void onNegativeClick(Dialog dialog, View v) {
        // Needed because PromptHelper's cancel button no longer closes the dialog by itself.
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.headerIconView) {
            startActi(getImportNewsActivityClass());
            // The red dot clears as soon as the pushed-news screen is opened.
            tabItemGroup.setRedDotVisible(false);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
