package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.cj.yun.suixian.R;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.cjy.changeareas.ChangeAreasActivity;
import com.drabetro.cloud.cjy.task.entity.TaskEntity;
import com.drabetro.cloud.entities.ClientsInfoEntity;
import com.drabetro.cloud.entities.DestroyNotice;
import com.drabetro.cloud.entities.ImportantNewsEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.ThemeSettingStatusEntity;
import com.drabetro.cloud.entities.ThemeStyleEntity;
import com.drabetro.cloud.entities.TopNavListEntity;
import com.drabetro.cloud.fragments.ClassicHomeFragment;
import com.drabetro.cloud.fragments.ClassicNewsFragment;
import com.drabetro.cloud.fragments.NewMyFragment;
import com.drabetro.cloud.fragments.NewsContainers;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.activity.MySubscriptionActivity;
import com.drabetro.cloud.utils.NetworkUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.cloud.utils.glide.GlideImageLoader;
import com.drabetro.cloud.utils.glide.GlideLoadingListener;
import com.drabetro.cloud.views.TabItemGroup;
import com.drabetro.cloud.views.TopSearchViewFive;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.map.geolocation.TencentLocation;

import de.greenrobot.event.EventBus;

import base.common.app.adapter.RecyclerItemListenerHolder;
import base.common.app.adapter.TopNavAdapter;
import base.common.app.helper.PromptHelper;
import base.common.app.helper.StatusBarUtils;
import base.common.app.listener.tab.OnTabItemChangeListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeAppFiveActivity extends HomeBaseActivity implements OnTabItemChangeListener,
        PromptHelper.OnPromptListener, BaseFragmentActivity.PermissionCallback, LocationUtils.LocationChangedListener {
    /**
     * Seven days in milliseconds (7 × 24 × 3600 × 1000 = 604800000). It is the minimum gap between
     * rate prompts and, together with a launch count, between push prompts.
     */
    private static final long WEEK_MILLIS = 604800000L;
    private int statusBarHeight;
    private TopSearchViewFive searchView;
    private LinearLayout headerLayout;
    private ImageView headMeView;
    /**
     * Raw protrusion setting from the active splash config. A value of 1 turns on the raised
     * center tab when no user theme is saved.
     */
    private int iconProtrusion;
    /**
     * Whether the third bottom tab is drawn as the separate center image. applyTheme sets it, and
     * loadCenterTabBitmap clears it when a saved theme gives no local center image.
     */
    private boolean bumpEnabled;
    private ImageView centerTabView;
    /**
     * Center-tab bitmaps cached per state. onBitmap and offBitmap serve the home client and the
     * two special bitmaps serve backup mode; each is filled when its first download completes and
     * is reused by setCenterTabImage until themesetting clears them for the new theme.
     */
    private Bitmap onBitmap;
    private Bitmap offBitmap;
    private Bitmap specialOnBitmap;
    private Bitmap specialOffBitmap;
    private boolean canChangeSite;
    private View changeAreasLayout;
    private ImageView changeAreasView;
    private RelativeLayout homeTabLayout;
    private TextView firstTabView;
    private TextView secondTabView;
    /**
     * Launch counter persisted in preferences. checkPushDialog compares it with 30, and
     * resetAppOpenCount sets it back to zero.
     */
    private int appOpenCount;
    private RecyclerView topEntranceRecycler;
    private View selectedBgView;
    private ImageView topGifView;
    /**
     * Config of whichever client is active, refreshed by applyTheme. loadCenterTabBitmap reads its
     * protrusion image URLs, so applyTheme must run before it.
     */
    private SplashStartEntity.Config splashConfig;
    /**
     * Logo listener whose callbacks compare against logoPath, so a logo requested before a theme
     * or client change cannot overwrite the newer one.
     */
    private RequestListener<Bitmap> logoRequestListener;
    /**
     * Logo path at the time of the latest request. The listener ignores any result once the
     * template reports a different path.
     */
    private String logoPath;
    private ImageView specialHeadView;
    private ImageView platformAttentionView;
    private int clientId;
    /**
     * Guards the first news load so that the permission callback and the negative dialog button
     * together trigger loadData at most once. onPromptFinished loads without checking it.
     */
    private boolean firstNewsLoad = true;
    /**
     * Saturation 0 and saturation 1 paints, used as hardware-layer paints to switch the header and
     * tab bar between greyscale and full color.
     */
    private Paint greyPaint;
    private Paint colorPaint;
    private TopNavAdapter topNavAdapter;
    private List<TopNavListEntity.TopNavEntity> topNavList;
    private List<ClientsInfoEntity.Clients.ClientDataEntity> clientsList;
    /**
     * True when the splash layout's toplight entry is open. The top gif then takes precedence over
     * the classical head image in every header decision.
     */
    private boolean hasToplight;
    /**
     * Set when a weather entry is visible while prompt dialogs are still open, so the location
     * request waits for onPromptFinished.
     */
    private boolean needsLocation;
    private boolean hasTopNav;
    /**
     * Number of extra header entrances, 0 to 2 after one countMealKit call: one for a platform
     * menu and one for a meal card or other kit. updateHeader uses it to size the top entrance
     * row.
     */
    private int entranceCount;
    private boolean hasPlatformMenu;
    private ThemeStyleEntity currentTheme;
    /**
     * Translucent tab-background color derived from the theme color. A value of 0 means it has not
     * been computed yet, and themesetting resets it to 0 so applyTheme rebuilds the tab drawables.
     */
    private int themeBgColor;
    private RelativeLayout tabBgLayout;
    private ImageLoadingListener classicHeadListener;
    private View rootView;

    /**
     * Shows the cached bitmap for the requested state and client mode. On a cache miss it starts a
     * download that fills the cache and sets the image when done. Example: selected in home mode
     * with onBitmap still null falls through both checks and calls loadCenterTabBitmap(true,
     * false).
     */
    private void setCenterTabImage(boolean selected, boolean isBackupHome) {
        if (selected) {
            if (isBackupHome) {
                if (specialOnBitmap != null) {
                    centerTabView.setImageBitmap(specialOnBitmap);
                    return;
                }
            }
            if (!isBackupHome) {
                if (onBitmap != null) {
                    centerTabView.setImageBitmap(onBitmap);
                    return;
                }
            }
            loadCenterTabBitmap(selected, isBackupHome);
        } else {
            if (isBackupHome) {
                if (specialOffBitmap != null) {
                    centerTabView.setImageBitmap(specialOffBitmap);
                    return;
                }
            }
            if (!isBackupHome) {
                if (offBitmap != null) {
                    centerTabView.setImageBitmap(offBitmap);
                    return;
                }
            }
            loadCenterTabBitmap(selected, isBackupHome);
        }
    }

    /**
     * Order matters here. applyTheme refreshes splashConfig and bumpEnabled before updateCenterTab
     * uses them, and logoPath is stored before the request so the listener can reject older logos.
     * setupHeaderHeight computes hasToplight before loadTopGif reads it.
     */
    private void refreshLogo() {
        applyTheme();
        updateCenterTab();
        logoPath = TemplateManager.getLogoPath(this);
        logoLoaded = AppImageUtils.displayAppLogoWithGlide(getApplicationContext(), currentClientId,
                logoView, titleView, logoRequestListener);
        setupHeaderHeight();
        loadTopGif();
        updateGreyFilter();
    }

    /**
     * A hardware layer drawn with the saturation 0 paint renders the title bar, client tabs and
     * active bottom tab group in greyscale. The saturation 1 paint gives an identity color matrix,
     * so the same views return to full color. Only the tab group of the active client mode is
     * changed.
     */
    private void updateGreyFilter() {
        if (TemplateManager.isGreyTheme(this)) {
            titleBar.setLayerType(View.LAYER_TYPE_HARDWARE, greyPaint);
            homeTabLayout.setLayerType(View.LAYER_TYPE_HARDWARE, greyPaint);
            if (AppData.getInstance().isBackupHome()) {
                backupTabItemGroup.setLayerType(View.LAYER_TYPE_HARDWARE, greyPaint);
            } else {
                tabItemGroup.setLayerType(View.LAYER_TYPE_HARDWARE, greyPaint);
            }
        } else {
            titleBar.setLayerType(View.LAYER_TYPE_HARDWARE, colorPaint);
            homeTabLayout.setLayerType(View.LAYER_TYPE_HARDWARE, colorPaint);
            if (AppData.getInstance().isBackupHome()) {
                backupTabItemGroup.setLayerType(View.LAYER_TYPE_HARDWARE, colorPaint);
            } else {
                tabItemGroup.setLayerType(View.LAYER_TYPE_HARDWARE, colorPaint);
            }
        }
    }

    /**
     * Looks for a weather entry (direct_style "wt") among the first size entries only, since only
     * those are shown. Example: size 2 with entries a, wt, b finds index 1 and asks for location,
     * while size 1 would not. Location is requested right away, or deferred through needsLocation
     * while dialogs are showing.
     */
    private void checkTopNavLocation(int size) {
        List<TopNavListEntity.TopNavEntity> list = topNavAdapter.getList();
        int weatherIndex = -1;
        for (int i = 0; i < Math.min(size, list.size()); i++) {
            if (list.get(i).getDirect_style().equals("wt")) {
                weatherIndex = i;
                break;
            }
        }
        if (weatherIndex >= 0) {
            // Location is requested later if prompt dialogs are still pending
            if (PromptHelper.showingDialogs.size() > 0) {
                needsLocation = true;
            } else {
                requestLocation();
            }
        }
    }

    /**
     * Picks the backup or home top-navigation list according to the backup-home flag, so the flag
     * must be set before this runs. An empty or missing list only clears hasTopNav and leaves the
     * adapter's old data in place, and updateHeader then hides the row.
     */
    private void loadTopNav() {
        TopNavListEntity topNavListEntity;
        if (AppData.getInstance().isBackupHome()) {
            topNavListEntity = AppData.getInstance().getBackupTopNavListEntity();
        } else {
            topNavListEntity = AppData.getInstance().getTopNavListEntity();
        }
        if (topNavListEntity != null && topNavListEntity.getList() != null && topNavListEntity.getList().size() > 0) {
            topNavList = topNavListEntity.getList();
            topNavAdapter.setData(this, topNavList);
            hasTopNav = true;
        } else {
            hasTopNav = false;
        }
        // The search view is refreshed whether or not entries exist.
        searchView.refresh();
    }

    /**
     * Fetches the destroy notice and copies its text into the about section of the cached splash
     * start entity. A null result or a failure leaves the cached value unchanged.
     */
    private void fetchDestroyNotice() {
        CmsSubscriber<DestroyNotice> subscriber = new CmsSubscriber<DestroyNotice>(this) {
            @Override
            public void onSuccess(DestroyNotice entity) {
                if (entity == null) {
                    return;
                }

                SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(activity);
                startEntity.getAbout().setDestroy_notice(entity.getDestroy_notice());
            }

            @Override
            public void onFailure(String error) {

            }
        };
        CTMediaCloudRequest.getInstance().getCancelNotice(DestroyNotice.class, subscriber);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_home_five;
    }

    @Override
    protected int getMaxMenuCount() {
        // Five bottom items. setupMenuItems cuts longer menus to four plus a find item, and a full
        // menu moves the me entry into the header avatar.
        return 5;
    }

    /**
     * Extras are checked in a fixed priority, refreshHome before changeMenu before switchCareful,
     * so only one action runs per intent. changeMenu re-reads the stored client id and switches
     * without the start path, and switchClient does nothing if that id is already current.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            boolean needReset = intent.getBooleanExtra("refreshHome", false);
            boolean needChangeMenu = intent.getBooleanExtra("changeMenu", false);
            boolean needSwitchCareful = intent.getBooleanExtra("switchCareful", false);
            if (needReset) {
                resetHomeTab();
            } else if (needChangeMenu) {
                clientId = AppData.getInstance().getClientId(this);
                switchClient(clientId, false);
            } else if (needSwitchCareful) {
                changeFontSize();
                resetHomeTab();
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstance) {
        super.initData(savedInstance);
        // Runs before initView, so no views exist yet; this is why applyTheme checks
        // selectedBgView and firstTabView for null.
        applyTheme();
        // This client list is indexed at 0 and 1 for the tab labels, click handling and the
        // alignment of the selected background.
        clientsList = AppData.getInstance().getClientsList();
        // Passes this activity along with the method names completeTask and themesetting and their
        // event types. Those public methods are not called by name anywhere else in this class.
        EventBus.getDefault().register(this, "completeTask", TaskEntity.class);
        EventBus.getDefault().register(this, "themesetting", ThemeSettingStatusEntity.class);
    }

    /**
     * Steps must keep this order. The grey paints must exist before any filter is applied, and
     * setupMenuItems fills the backup tab group found just above. initHeader sets rootView, the
     * status bar height and the top entrance adapter that updateHeaderStyle and loadTopNav use
     * later.
     */
    @Override
    protected void initView() {
        super.initView();
        topGifView = (ImageView) findView(R.id.iv_top_gif);
        specialHeadView = (ImageView) findView(R.id.iv_special_head);

        backupTabItemGroup = (TabItemGroup) findView(R.id.hometab_itemgroup_backup);
        homeTabLayout = (RelativeLayout) findView(R.id.rela_home_tab);
        topEntranceRecycler = (RecyclerView) findView(R.id.recycler_top_entrances);
        tabBgLayout = (RelativeLayout) findView(R.id.rela_tab_bg);
        selectedBgView = findView(R.id.view_selected_bg);
        firstTabView = (TextView) findView(R.id.tv_tab_first);
        secondTabView = (TextView) findView(R.id.tv_tab_second);
        firstTabView.setOnClickListener(this);
        secondTabView.setOnClickListener(this);
        initGreyPaints();
        setupMenuItems();
        addShortcuts();
        initHeader();
        platformAttentionView = (ImageView) findView(R.id.iv_platform_attention);
        searchView = (TopSearchViewFive) findView(R.id.search_view_five);
        centerTabView = (ImageView) findView(R.id.centerTabView);

        leftIconView.setVisibility(View.GONE);
        shareView.setVisibility(View.GONE);
        menuTitleView.setTextColor(getResources().getColor(R.color.color_000000));
        headMeView = (ImageView) findView(R.id.header_me);
        headMeView.setBackgroundColor(headerBgColor);
        headMeView.setOnClickListener(this);
        centerTabView.setOnClickListener(this);
        platformAttentionView.setOnClickListener(this);
        // headMeView is assigned just above, so the avatar visibility can only be computed from
        // here on.
        updateHeadMe(true);

        setPermissionCallback(this);
        // The client tabs show the first two clients, so showClientTabs requires at least two
        // entries in clientsList.
        if (showClientTabs) {
            firstTabView.setText(clientsList.get(0).getName());
            secondTabView.setText(clientsList.get(1).getName());
        }
        // Both ids start at the stored client, which makes it the home client. Every later switch
        // compares against homeClientId to decide between home and backup mode.
        clientId = AppData.getInstance().getClientId(this);
        homeClientId = AppData.getInstance().getClientId(this);

        logoRequestListener = new RequestListener<Bitmap>() {
            // Given a bitmap for the logo request, it returns true without touching any view if
            // the template's logo path has changed since the request. Otherwise it marks the logo
            // loaded and derives the aspect ratio (a 300 × 100 bitmap gives 3.0). It then sizes
            // logoView, caches the ratio for the current client, and loads the path into logoView.
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                String logoPath = TemplateManager.getLogoPath(HomeAppFiveActivity.this);
                if (!HomeAppFiveActivity.this.logoPath.equals(logoPath)) {
                    return true;
                }

                logoLoaded = true;
                if (logoView != null) {
                    float ratio = ((float) resource.getWidth()) / resource.getHeight();
                    AppImageUtils.calcuLogoParams(activity, logoView, ratio);
                    AppImageUtils.setRatioMaps(currentClientId, ratio);
                    GlideImageLoader.getInstance(activity)
                            .loadImage(getApplicationContext(), logoPath, logoView, null, null);
                }

                // Visibility follows the current tab. The me menu (id -2, created with the me
                // label) hides both logo and title, the first tab shows the logo, and other tabs
                // show the title text.
                if (currentMenu.getMenuid() == -2) {
                    logoView.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);
                } else {
                    if (currentTabIndex == 0) {
                        logoView.setVisibility(View.VISIBLE);
                        titleView.setVisibility(View.GONE);
                    } else {
                        logoView.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }
        };

        classicHeadListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String url, View view) {

            }

            @Override
            public void onLoadingFailed(String url, View view, FailReason reason) {

            }

            @Override
            public void onLoadingCancelled(String url, View view) {

            }

            @Override
            public void onLoadingComplete(final String url, View view, final Bitmap bitmap) {
                // Ignores images other than the current classic head path, so a late result from
                // an older template is dropped.
                String path = TemplateManager.getClassicThemeHead(HomeAppFiveActivity.this);
                if (!url.equals(path)) {
                    return;
                }
                showClassicalHead = true;
                // Target height-to-width ratio of the header area: (88dp + status bar) / screen
                // width. Example: 264 px + 72 px over 1080 px gives about 0.311.
                float ratio = (float) (getResources().getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_88DP) + statusBarHeight)
                        / ScreenUtils.getScreenWidth(HomeAppFiveActivity.this);
                int headHeight;
                // If the bitmap is shorter than its width times the ratio, its full height is
                // used; otherwise the crop height is width × ratio. Continuing the example, a 1080
                // × 800 bitmap gives 336, so rows 464 to 799 are kept.
                if (bitmap.getWidth() * ratio > bitmap.getHeight()) {
                    headHeight = bitmap.getHeight();
                } else {
                    headHeight = (int) (bitmap.getWidth() * ratio);
                }

                // Keep only the bottom part of the image that fits the header height
                final Bitmap headBitmap = Bitmap.createBitmap(bitmap, 0,
                        bitmap.getHeight() - headHeight, bitmap.getWidth(), headHeight);
                specialHeadView.setImageBitmap(headBitmap);
                // Header style runs again because showClassicalHead just became true, which may
                // now show the image on the first tab.
                updateHeaderStyle(currentTabIndex == 0);

                // The file write happens off the UI thread. The cropped bitmap and URL are stored
                // under backup or home keys, chosen by the backup flag at the moment the thread
                // runs, and an IOException only prints its stack trace.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            ImageLoaderUtil.saveBitmapToFile(HomeAppFiveActivity.this, headBitmap,
                                    AppData.getInstance().isBackupHome() ? "classical_special_head_backup" : "classical_special_head");
                            XmlUtils.getInstance(HomeAppFiveActivity.this).saveKey(
                                    AppData.getInstance().isBackupHome() ? "classical_special_backup" : "classical_special", url);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        };
    }

    @Override
    protected BaseFragment createMyFragment() {
        return new NewMyFragment();
    }

    @Override
    protected NewsContainers createNewsContainers() {
        return new ClassicNewsFragment();
    }

    /**
     * Callers rely on currentFragment being a ClassicNewsFragment; any other fragment type makes
     * this cast throw.
     */
    @Override
    protected NewsContainers getNewsContainers() {
        return (ClassicNewsFragment) currentFragment;
    }

    /**
     * Dialogs are queued before the base setup in this order: update, rate, push, theme, then the
     * startup prompt. countMealKit fills entranceCount and hasPlatformMenu, which updateHeader
     * reads. switchClient in start mode then loads the entrances, logo and first tab for the
     * initial client.
     */
    @Override
    protected void afterViewInit() {
        // The launch count for this start is the stored value plus one.
        appOpenCount = SharePreferenceHelper.getAppOpenCount(this);
        appOpenCount++;
        ActivityUtils.createUpdateDialog(this);
        checkRateDialog();
        checkPushDialog();
        showThemeDialogs();
        PromptHelper.showStartupPrompt(this);
        super.afterViewInit();
        fetchDestroyNotice();
        checkImportNews();
        countMealKit();
        switchClient(clientId, true);
    }

    /**
     * Saturation 0 collapses every color to its luminance, giving greyscale; saturation 1 leaves
     * colors unchanged.
     */
    private void initGreyPaints() {
        greyPaint = new Paint();
        ColorMatrix greyMatrix = new ColorMatrix();
        greyMatrix.setSaturation(0);
        greyPaint.setColorFilter(new ColorMatrixColorFilter(greyMatrix));
        colorPaint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(1);
        colorPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    private void addShortcuts() {
        // ShortcutManager exists from API level 25 on, so older devices get no shortcut.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

            // 启动指定界面(扫一扫)
            Intent scanIntent = new Intent(this, FiveScannerActivity.class);
            // 设置是否显示从图片中扫描
            scanIntent.putExtra("is_enable_scan_from_pic", true);
            // Frame offset and size are passed as pixel values read from dimension resources, so
            // the scanner screen can place its frame.
            scanIntent.putExtra("scan_frame_top_padding"
                    , getResources().getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_180DP));
            scanIntent.putExtra("scan_frame_width"
                    , getResources().getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_200DP));
            scanIntent.putExtra("scan_frame_height"
                    , getResources().getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_200DP));
            scanIntent.setAction("com.drabetro.cloud.scan");
            // Shortcut id "scan" uses the same label for its short and long text, plus a fixed
            // icon resource.
            ShortcutInfo shortcutOne = new ShortcutInfo.Builder(this, "scan")
                    .setShortLabel(getString(R.string.scan))
                    .setLongLabel(getString(R.string.scan))
                    .setIcon(Icon.createWithResource(this, R.drawable.fold_scan))
                    .setIntent(scanIntent)
                    .build();

            shortcutManager.addDynamicShortcuts(Arrays
                    .asList(shortcutOne));
        }
    }

    @Override
    protected void setShareIcon() {
        BgTool.setTextColorAndIcon(this, shareView
                , R.string.text_icon_five_share, Color.BLACK);
    }

    /**
     * Sets the top bar visibility before the base tab switch. On the first tab it restores the
     * hidden state reported by a ClassicNewsFragment returned for the menu id string; every other
     * case shows the bar. Afterwards, the first-menu fragments of both the backup and home menus
     * are told about the tab change, and the header style and avatar are updated for the new
     * index. The center image returns to its unselected look whenever any tab other than index 2
     * is chosen.
     */
    @Override
    public void onItemChange(LinearLayout v, int checkIndex, MenuEntity menuData, boolean checkAnimation) {
        if (checkIndex == 0) {
            Fragment fragment = fragmentManager.findFragmentByTag(menuData.getMenuid() + "");
            if (fragment == null) {
                setTopBarHidden(false);
            } else {
                if (fragment instanceof ClassicNewsFragment) {
                    setTopBarHidden(((ClassicNewsFragment) fragment).isTopBarHidden());
                } else {
                    setTopBarHidden(false);
                }
            }
        } else {
            setTopBarHidden(false);
        }
        super.onItemChange(v, checkIndex, menuData, checkAnimation);
        // The me menu (id -2) hides the tab group's red dot, which checkImportNews sets when
        // unseen news exist.
        if (menuData.getMenuid() == -2) {
            tabItemGroup.setRedDotVisible(false);
        }
        if (backupSplashMenu != null && backupSplashMenu.getMenu() != null && backupSplashMenu.getMenu().size() > 0) {
            Fragment fragment = fragmentManager.findFragmentByTag(backupSplashMenu.getMenu().get(0).getMenuid() + "");
            if (fragment instanceof NewsContainers) {
                ((NewsContainers) fragment).onTabChanged(checkIndex, checkAnimation);
            }
        }
        if (splashMenu.getMenu() != null && splashMenu
                .getMenu().size() > 0) {
            Fragment fragment = fragmentManager.findFragmentByTag(splashMenu.getMenu().get(0)
                    .getMenuid() + "");
            if (fragment instanceof NewsContainers) {
                ((NewsContainers) fragment)
                        .onTabChanged(checkIndex, checkAnimation);
            }
        }

        DialogUtils.showDialogTip(menuData.getMenuid(), this);

        updateHeaderStyle(checkIndex == 0);
        updateHeadMe(checkIndex == 0);
        platformAttentionView.setVisibility(appInfo.getAppid() == 308 ? View.VISIBLE : View.GONE);
        if (checkIndex != 2) {
            if (bumpEnabled) {
                setCenterTabImage(false, AppData.getInstance().isBackupHome());
            }
        }
    }

    /**
     * Only hides. If the home fragment does not report a hidden header, the title bar stays as it
     * is.
     */
    @Override
    public void checkTitleBarHidden() {
        if (currentFragment instanceof ClassicHomeFragment) {
            if (((ClassicHomeFragment) currentFragment).isHeaderHidden()) {
                titleBar.setVisibility(View.GONE);
                StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT, false);
            }
        }
    }

    /**
     * After the base reset, the home fragment is notified through onTitleBarGone whenever the
     * title bar ended up not visible.
     */
    @Override
    protected void resetHeader() {
        super.resetHeader();
        leftIconView.setVisibility(View.GONE);
        ClassicHomeFragment fragment = getHomeFragment();
        if (titleBar.getVisibility() != View.VISIBLE) {
            if (fragment != null) {
                fragment.onTitleBarGone();
            }
        }
    }

    @Override
    protected Class<?> getImportNewsActivityClass() {
        return FiveImportNewsActivity.class;
    }

    public boolean isFirstTabSelected() {
        return currentTabIndex == 0;
    }

    /**
     * An empty list starts location and, the first time only, loads the current news container. A
     * non-empty list does nothing here.
     */
    @Override
    public void noPermission(List<String> noPerms) {
        if (noPerms.size() == 0) {
            LocationUtils.getInstance().location(activity);
            if (currentFragment instanceof NewsContainers && firstNewsLoad) {
                ((NewsContainers) currentFragment).loadData();
                firstNewsLoad = false;
            }
        }
    }

    /**
     * Called after the prompts close. A deferred location request runs now; otherwise the current
     * news container loads at once and the first-load flag is cleared.
     */
    @Override
    public void onPromptFinished() {
        if (needsLocation) {
            requestLocation();
        } else {
            if (currentFragment instanceof NewsContainers) {
                ((NewsContainers) currentFragment).loadData();
                firstNewsLoad = false;
            }
        }
    }

    /**
     * The listener is registered before the permission check so that any later update reaches
     * locationChanged. When checkPerms returns true, the entries are redrawn at once.
     */
    private void requestLocation() {
        LocationUtils.getInstance().setOnLocationChangedListener(this);
        if (checkPerms(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            topNavAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void locationChanged(TencentLocation location) {
        // Every location update redraws all top entrances.
        topNavAdapter.notifyDataSetChanged();
    }

    /**
     * Push prompt rule: when push is enabled and a previous prompt time exists, the prompt waits
     * until a week has passed or 30 launches are counted. Example: a prompt three days ago with 12
     * launches only saves the count, while eight days ago shows the prompt and restarts the count
     * and time. Disabled push, or no stored time, restarts the window from now without prompting.
     */
    private void checkPushDialog() {
        long time = SharePreferenceHelper.getLastPushDialogTime(this);
        boolean pushDisabled = NetworkUtils.isPushDisabled(this);
        if (!pushDisabled && time != 0) {
            // Within a week of the last prompt and fewer than 30 launches: only store the launch count
            if ((System.currentTimeMillis() - time < WEEK_MILLIS) && appOpenCount < 30) {
                SharePreferenceHelper.saveAppOpenCount(this, appOpenCount);
                return;
            }
            PromptHelper.showPushDialog(this);
            resetAppOpenCount();
            return;
        }
        resetAppOpenCount();
    }

    /**
     * Zeroes the stored and in-memory count and stamps the current time as the start of the next
     * waiting window.
     */
    private void resetAppOpenCount() {
        SharePreferenceHelper.saveAppOpenCount(this, 0);
        SharePreferenceHelper.setLastPushDialogTime(this);
        appOpenCount = 0;
    }

    /**
     * rateTime holds the last prompt time at index 0 and a stored version code at index 1; a code
     * equal to 112 suppresses the prompt. A stored time of 0 is always more than a week ago, so
     * the prompt shows.
     */
    private void checkRateDialog() {
        long[] rateTime = SharePreferenceHelper.getLastRateTimeAndVersionCode(this);
        if (rateTime[1] == 112L) {
            return;
        }
        long time = rateTime[0];
        if (System.currentTimeMillis() - time >= WEEK_MILLIS) {
            PromptHelper.showRateDialog(this);
        }
    }

    /**
     * The grey theme shows no theme dialogs. A theme qualifies when both is_sync and is_call equal
     * 1, and it is keyed by themeid & version, so theme 7 version 3 gives "7&3". A key already
     * stored is skipped, so each theme version is offered once and a new version is offered again.
     */
    private void showThemeDialogs() {
        if (TemplateManager.isGreyTheme(this)) {
            return;
        }
        List<ThemeStyleEntity> themeStyles = AppData.getInstance().getSplashStartEntity(this).getConfig().getGlobal().getThemestylelist();
        if (themeStyles == null || themeStyles.size() == 0) {
            return;
        }
        List<ThemeStyleEntity> modalList = new ArrayList<>();
        for (int i = 0; i < themeStyles.size(); i++) {
            ThemeStyleEntity entity = themeStyles.get(i);
            if (entity.getIs_sync() == 1 && entity.getIs_call() == 1) {
                modalList.add(entity);
            }
        }
        List<String> themeList = SharePreferenceHelper.getShownThemeList(this);
        List<ThemeStyleEntity> showList = new ArrayList<>();
        for (int i = 0; i < modalList.size(); i++) {
            ThemeStyleEntity entity = modalList.get(i);
            String key = entity.getThemeid() + "&" + entity.getVersion();

            // The stored list can be null on first use, so it is created here before new keys are
            // added.
            if (themeList == null) {
                themeList = new ArrayList<>();
            }
            if (!themeList.contains(key)) {
                showList.add(entity);
                themeList.add(key);
            }
        }
        if (showList.size() == 0) {
            return;
        }
        // Keys are saved before the dialog shows, so the same themes are not offered again however
        // the dialog is closed.
        SharePreferenceHelper.setShownThemeList(this, themeList);
        PromptHelper.showThemeDialog(this, showList);
    }

    /**
     * Adds to the current entranceCount. It adds one for a kit with menu id 1, which also sets
     * hasPlatformMenu, and one if the meal card is open or a kit with menu id 2 exists. Example:
     * kits with ids 1 and 2 add 2; an open meal card with no kits adds 1.
     */
    private int countMealKit() {
        boolean mealOpen = TemplateManager.isMealCardOpen(this);
        List<MenuEntity> menuEntities = TemplateManager.getKitConfiguration(this);
        boolean otherOpen = false;
        for (int i = 0; i < menuEntities.size(); i++) {
            MenuEntity entity = menuEntities.get(i);
            if (entity.getMenuid() == 1) {
                hasPlatformMenu = true;
            } else if (entity.getMenuid() == 2) {
                otherOpen = true;
            }
        }
        if (hasPlatformMenu) {
            entranceCount = entranceCount + 1;
        }
        if (mealOpen || otherOpen) {
            entranceCount = entranceCount + 1;
        }
        return entranceCount;
    }

    /**
     * Runs only while the pushed-news list counts as read. The start date is captured before the
     * request and written back on success. A positive unseen count marks the list unread and shows
     * the red dot on the home tab group; onItemChange clears that dot for the me tab.
     */
    private void checkImportNews() {
        if (!SharePreferenceHelper.getPushListReaded(this)) {
            return;
        }
        final long startDate = SharePreferenceHelper.getPushListStartDate(this);
        CmsBackgroundSubscriber<ImportantNewsEntity> backgroundSubscriber = new CmsBackgroundSubscriber<ImportantNewsEntity>(this) {
            @Override
            public void onSuccess(ImportantNewsEntity entity) {
                SharePreferenceHelper.setPushListStartDate(HomeAppFiveActivity.this, startDate);
                if (entity == null) {
                    return;
                }
                if (entity.getNo_view_count() > 0) {
                    SharePreferenceHelper.setPushListReaded(HomeAppFiveActivity.this, false);
                    if (tabItemGroup != null) {
                        tabItemGroup.setRedDotVisible(true);
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        };
        CTMediaCloudRequest.getInstance().requestImportNewsUpdateCount(startDate
                , ImportantNewsEntity.class, backgroundSubscriber);
    }

    @Override
    public void onPromptShown() {
    }

    @Keep
    public void completeTask(TaskEntity entity) {
        currentMenu = splashMenu.getMenu().get(0);
        onItemChange(null, 0, currentMenu, false);
        tabItemGroup.checkItem(0);
    }

    /**
     * Adds the me item (id -2) only while the active client's menu is not full; a full menu leaves
     * the avatar in the header instead.
     */
    @Override
    protected void addMeMenu() {
        if (!isMenuFull()) {
            MenuEntity menuEntity = new MenuEntity(-2, getString(R.string.me), "");
            tabItemGroup.addItem(menuEntity, -2);
        }
    }

    /**
     * For the center image, the menu at index 2 is opened directly when ActivityUtils allows it,
     * and nothing else changes. Otherwise the selected image is shown and item 2 is checked in the
     * active tab group. onItemChange then receives the menu that updateCenterTab stored as the
     * view's tag.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.centerTabView: {
                MenuEntity centerMenu = getMenuList().get(2);
                if (ActivityUtils.openMenuDirectly(this, centerMenu)) {
                    return;
                }
                setCenterTabImage(true, AppData.getInstance().isBackupHome());
                if (AppData.getInstance().isBackupHome()) {
                    backupTabItemGroup.checkItem(2);
                } else {
                    tabItemGroup.checkItem(2);
                }
                onItemChange(null, 2, (MenuEntity) centerTabView.getTag(), false);
                break;
            }
            case R.id.changeAreasLayout: {
                // The change-area screen is reachable only from the first tab, and only when the
                // site may be changed.
                if (currentTabIndex > 0) {
                    return;
                }
                if (!canChangeSite) {
                    return;
                }
                startActi(ChangeAreasActivity.class);
                AnimationUtil.setActivityAnimation(activity, 1);
                break;
            }
            case R.id.iv_platform_attention:
                // Subscriptions need a logged-in account; without one the login screen opens
                // instead.
                if (!ActivityUtils.isLogin(this)) {
                    ActivityUtils.startLoginActivity(this, LoginType.DEFAULT_TYPE);
                    return;
                }
                startActi(MySubscriptionActivity.class);
                break;
            // The client tabs map to the first and second entries of clientsList, and switchClient
            // ignores a tap on the client that is already current.
            case R.id.tv_tab_first: {
                switchClient(clientsList.get(0).getId(), false);
                break;
            }
            case R.id.tv_tab_second: {
                switchClient(clientsList.get(1).getId(), false);
                break;
            }
        }
    }

    /**
     * Closing a dialog with its negative button also triggers the first news load, once.
     */
    @Override
    public void onNegativeClick(Dialog dialog, View v) {
        super.onNegativeClick(dialog, v);
        if (currentFragment instanceof NewsContainers && firstNewsLoad) {
            ((NewsContainers) currentFragment).loadData();
            firstNewsLoad = false;
        }
    }

    /**
     * Does nothing when the id is already current. In start mode only the top entrances, logo and
     * first tab are loaded, and the backup flag stays as it is. Otherwise the backup flag is set
     * before loadTopNav and refreshLogo, which both read it. Example: with clients 10 and 20 and
     * home 10, tapping the second tab selects 20, aligns the background to the end, enters backup
     * mode and shows the backup tab group.
     */
    private void switchClient(int newClientId, boolean start) {
        if (currentClientId == newClientId) {
            return;
        }

        currentClientId = newClientId;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectedBgView.getLayoutParams();
        // Both alignment rules are removed first because RelativeLayout keeps earlier rules, and
        // having both at once would stretch the view across the parent.
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        AppData.getInstance().setClientId(newClientId);
        // The first client puts the selected background at the start and any other client at the
        // end, so it sits under the chosen label.
        if (newClientId == clientsList.get(0).getId()) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }

        if (start) {
            loadTopNav();
            refreshLogo();
            // Params are set again after the rule changes so the view is laid out with them.
            selectedBgView.setLayoutParams(layoutParams);
            onItemChange(null, 0, splashMenu.getMenu().get(0), true);
            return;
        }
        updateHeadMe(true);
        if (newClientId == homeClientId) {
            AppData.getInstance().setIsBackupHome(false);
            loadTopNav();
            refreshLogo();
            tabItemGroup.setVisibility(View.VISIBLE);
            backupTabItemGroup.setVisibility(View.GONE);
            tabItemGroup.checkItem(0);
            onItemChange(null, 0, splashMenu.getMenu().get(0), true);
        } else {
            AppData.getInstance().setIsBackupHome(true);
            loadTopNav();
            refreshLogo();
            tabItemGroup.setVisibility(View.GONE);
            backupTabItemGroup.setVisibility(View.VISIBLE);
            backupTabItemGroup.checkItem(0);
            onItemChange(null, 0, backupSplashMenu.getMenu().get(0), true);
        }
        selectedBgView.setLayoutParams(layoutParams);
    }

    /**
     * The avatar shows only on the first tab and only when the menu is full, because the bar then
     * has no me item. Example: five home menus with a limit of five show the avatar on tab 0.
     */
    private void updateHeadMe(boolean showMe) {
        boolean showHead = showMe && isMenuFull();
        headMeView.setVisibility(showHead ? View.VISIBLE : View.GONE);
        if (showHead) {
            loadAccountAvatar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so the current account thumb is shown after returning to this
        // screen.
        loadAccountAvatar();
    }

    /**
     * Clears the root padding first. On the first tab the title bar grows by the status bar height
     * and pads its top by the same amount, so it draws beneath a transparent status bar. Its
     * background follows this precedence: toplight gif, then classical head (not in the grey
     * theme), then red theme, custom color, or headerBgColor. The image views stay hidden while
     * topBarHidden is set.
     */
    private void updateHeaderStyle(boolean firstTab) {
        rootView.setPadding(0, 0, 0, 0);
        if (firstTab) {
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(com.zt.player.R.dimen.DIMEN_44DP) + statusBarHeight;
            titleBar.setPadding(0, statusBarHeight, 0, 0);
            StatusBarUtils.setTransparentStatusBar(this, Color.TRANSPARENT, false, headerBgWhite);
            titleView.setTextColor(headerBgWhite ? Color.BLACK : Color.WHITE);
            if (hasToplight) {
                if (!topBarHidden) {
                    topGifView.setVisibility(View.VISIBLE);
                }
                specialHeadView.setVisibility(View.GONE);
                // A transparent title bar lets the image behind it show through.
                titleBar.setBackgroundColor(Color.TRANSPARENT);
            } else if (showClassicalHead && !TemplateManager.isGreyTheme(this)) {
                if (!topBarHidden) {
                    specialHeadView.setVisibility(View.VISIBLE);
                }
                titleBar.setBackgroundColor(Color.TRANSPARENT);
            } else {
                specialHeadView.setVisibility(View.GONE);
                if (TemplateManager.isRedTheme(this)) {
                    titleBar.setBackgroundColor(getResources().getColor(R.color.color_DA1D22));
                } else {
                    if (useCustomHeaderColor) titleBar.setBackgroundColor(Color.parseColor(customHeaderColor));
                    else titleBar.setBackgroundColor(headerBgColor);
                }
            }
            changeAreasView.setVisibility(canChangeSite ? View.VISIBLE : View.GONE);
        } else {
            topGifView.setVisibility(View.GONE);
            specialHeadView.setVisibility(View.GONE);
            // Only for app id 308 do other tabs keep the tall themed header. Every other app gets
            // a plain white 44dp bar with no status bar padding and black title text.
            if (appInfo.getAppid() == 308) {
                ViewGroup.LayoutParams params = titleBar.getLayoutParams();
                params.height = getResources().getDimensionPixelOffset(com.zt.player.R.dimen.DIMEN_44DP) + statusBarHeight;
                titleBar.setPadding(0, statusBarHeight, 0, 0);
                titleView.setTextColor(headerBgWhite ? Color.BLACK : Color.WHITE);
                StatusBarUtils.setTransparentStatusBar(this, Color.TRANSPARENT, false, headerBgWhite);
                if (TemplateManager.isRedTheme(this)) {
                    titleBar.setBackgroundColor(getResources().getColor(R.color.color_DA1D22));
                } else {
                    titleBar.setBackgroundColor(headerBgColor);

                }
            } else {
                titleBar.setBackgroundColor(Color.WHITE);
                titleBar.getLayoutParams().height = getResources().getDimensionPixelOffset(com.zt.player.R.dimen.DIMEN_44DP);
                titleBar.setPadding(0, 0, 0, 0);
                titleView.setTextColor(Color.BLACK);
                // A home fragment that reports a hidden header keeps the title bar gone with a
                // transparent status bar.
                if (currentFragment instanceof ClassicHomeFragment) {
                    if (((ClassicHomeFragment) currentFragment).isHeaderHidden()) {
                        titleBar.setVisibility(View.GONE);
                        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT, false);
                    } else {
                        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
                    }
                } else {
                    StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
                }
            }
            changeAreasView.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the menu of the active client: home when the current id equals homeClientId, backup
     * otherwise. Full means at least five items, and a missing menu counts as not full.
     */
    private boolean isMenuFull() {
        if (currentClientId == homeClientId) {
            return splashMenu != null && splashMenu.getMenu() != null
                    && splashMenu.getMenu().size() >= getMaxMenuCount();
        } else {
            return backupSplashMenu != null && backupSplashMenu.getMenu() != null
                    && backupSplashMenu.getMenu().size() >= getMaxMenuCount();
        }
    }

    /**
     * Resets themeBgColor so applyTheme rebuilds the tab drawables, then does all view work on the
     * UI thread. The cached center-tab bitmaps are dropped so the new theme's images are loaded.
     * applyTheme runs before the rest because the header height, tab groups, center tab, first
     * tab, gif and logo all read the values it sets.
     */
    public void themesetting(final ThemeSettingStatusEntity event) {
        themeBgColor = 0;
        runOnUiThread(() -> {
            onBitmap = offBitmap = specialOnBitmap = specialOffBitmap = null;
            applyTheme();
            setupHeaderHeight();
            tabItemGroup.refreshTheme();
            if (backupSplashMenu != null) {
                backupTabItemGroup.refreshTheme();
            }
            updateCenterTab();
            resetHomeTab();
            loadTopGif();
            logoPath = TemplateManager.getLogoPath(this);
            logoLoaded = AppImageUtils.displayAppLogoWithGlide(getApplicationContext(), currentClientId,
                    logoView, titleView, logoRequestListener);
            searchView.refresh();
        });
    }

    /**
     * Chooses the first menu of the active client and checks item 0 in both tab groups. It then
     * processes every fragment in the list from fragmentManager before switchMenu shows the chosen
     * menu.
     */
    private void resetHomeTab() {
        if (AppData.getInstance().isBackupHome()) {
            currentMenu = backupSplashMenu.getMenu().get(0);
        } else {
            currentMenu = splashMenu.getMenu().get(0);
        }
        onItemChange(null, 0, currentMenu, false);
        tabItemGroup.checkItem(0);
        if (backupSplashMenu != null) {
            backupTabItemGroup.checkItem(0);
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.size() > 0) {
            for (Fragment f : fragments) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(f);
                transaction.commitNowAllowingStateLoss();
            }
        }
        switchMenu(currentMenu);
    }

    /**
     * The center image is used only when there are more than three menus. The third menu (index 2)
     * is stored as the view's tag, its tab item is made invisible so the image takes its place,
     * and the unselected image is shown. With three or fewer menus, or with bump off, item 2 is
     * restored and the image hidden.
     */
    private void updateCenterTab() {
        if (bumpEnabled) {
            if (AppData.getInstance().isBackupHome()) {
                List<MenuEntity> menuEntities = backupSplashMenu.getMenu();
                if (menuEntities != null && menuEntities.size() > 3) {
                    centerTabView.setVisibility(View.VISIBLE);
                    centerTabView.setTag(menuEntities.get(2));
                    backupTabItemGroup.setItemInvisible(2);
                    setCenterTabImage(false, true);
                } else {
                    backupTabItemGroup.setItemVisible(2);
                    centerTabView.setVisibility(View.GONE);
                }
            } else {
                List<MenuEntity> menuEntities = splashMenu.getMenu();
                if (menuEntities != null && menuEntities.size() > 3) {
                    centerTabView.setVisibility(View.VISIBLE);
                    centerTabView.setTag(menuEntities.get(2));
                    tabItemGroup.setItemInvisible(2);
                    setCenterTabImage(false, false);
                } else {
                    tabItemGroup.setItemVisible(2);
                    centerTabView.setVisibility(View.GONE);
                }
            }
        } else {
            centerTabView.setVisibility(View.GONE);
            backupTabItemGroup.setItemVisible(2);
            tabItemGroup.setItemVisible(2);
        }
    }

    /**
     * Also records topBarHidden for updateHeaderStyle. The image matching the header mode follows
     * the hide flag, while isTitleBarHidden keeps the title bar gone regardless.
     */
    public void setTopBarHidden(boolean hide) {
        if (hasToplight) {
            topGifView.setVisibility(hide ? View.GONE : View.VISIBLE);
        } else if (showClassicalHead && !TemplateManager.isGreyTheme(this)) {
            specialHeadView.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
        if (isTitleBarHidden()) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
        topBarHidden = hide;
    }

    /**
     * Loads the active client's config and derives bumpEnabled: the saved theme's bump when a
     * theme exists, otherwise the protrusion setting equal to 1. It then sets the header color and
     * styles the client tabs. Because initData calls it before any view exists, it checks
     * selectedBgView and firstTabView for null.
     */
    private void applyTheme() {
        if (AppData.getInstance().isBackupHome()) {
            splashConfig = AppData.getInstance().getBackupSplashStartEntity(this).getConfig();
        } else {
            splashConfig = AppData.getInstance().getSplashStartEntity(this).getConfig();
        }

        iconProtrusion = splashConfig.getIconProtrusion();
        headerBgWhite = TemplateManager.isHeaderBgWhite(this);

        int themeColor = ActivityUtils.getThemeColor(this);
        currentTheme = SharePreferenceHelper.getCurrentTheme(this);
        if (currentTheme == null) {
            bumpEnabled = iconProtrusion == 1;
        } else {
            bumpEnabled = currentTheme.getBump() == 1;
        }

        if (headerBgWhite) {
            headerBgColor = Color.WHITE;
            // Red, grey or a saved theme use fixed drawables for the client tab pill and its
            // background.
            if (TemplateManager.isRedTheme(this) || currentTheme != null || TemplateManager.isGreyTheme(this)) {
                if (selectedBgView != null) {
                    selectedBgView.setBackgroundResource(R.drawable.bg_toptab_selected);
                    tabBgLayout.setBackgroundResource(R.drawable.bg_home_tab);
                }
            } else {
                if (selectedBgView != null && themeBgColor == 0) {
                    // The background pill is the theme color at alpha 31 of 255, about 12%
                    // opacity; for example, theme 0xFF2080E0 gives 0x1F2080E0. It is built once
                    // and rebuilt only after themesetting resets themeBgColor to 0.
                    themeBgColor = Color.argb(31, Color.red(themeColor),
                            Color.green(themeColor), Color.blue(themeColor));
                    int radius = getResources().getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_90DP);
                    selectedBgView.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, themeColor));
                    tabBgLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, themeBgColor));
                }
            }
        } else if (TemplateManager.isGreyTheme(this)) {
            headerBgColor = getResources().getColor(R.color.color_5a5a5a);
        } else {
            headerBgColor = themeColor;
        }
        // A saved theme whose background is "light" uses dark grey labels for both client tabs.
        boolean light = currentTheme != null && !StringUtils.isEmpty(currentTheme.getBackgroup()) && currentTheme.getBackgroup().equals("light");

        if (firstTabView != null) {
            if (light) {
                firstTabView.setTextColor(getResources().getColor(R.color.color_333333));
                secondTabView.setTextColor(getResources().getColor(R.color.color_333333));
            } else {
                // In the white-header pill style, the selected label is white on the theme-colored
                // pill and the other label uses the theme color. In other styles the selected
                // label takes the theme color and the other is white.
                boolean whiteBg = headerBgWhite && currentTheme == null
                        && !TemplateManager.isGreyTheme(this)
                        && !TemplateManager.isRedTheme(this);
                if (currentClientId == clientsList.get(0).getId()) {
                    firstTabView.setTextColor(whiteBg ? Color.WHITE : themeColor);
                    secondTabView.setTextColor(whiteBg ? themeColor : Color.WHITE);
                } else {
                    secondTabView.setTextColor(whiteBg ? Color.WHITE : themeColor);
                    firstTabView.setTextColor(whiteBg ? themeColor : Color.WHITE);
                }
            }
        }
    }

    /**
     * Both header images get 88dp plus the status bar height. hasToplight comes from the splash
     * toplight entry, and only without it is the classical head checked, with classicHeadListener
     * passed along.
     */
    private void setupHeaderHeight() {
        int height = getResources().getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_88DP) +
                statusBarHeight;
        specialHeadView.getLayoutParams().height = height;
        topGifView.getLayoutParams().height = height;
        SplashStartEntity.Display.Layout.ToplightEntity toplight
                = AppData.getInstance().getSplashStartEntity(this)
                .getDisplay().getLayout().getToplight();
        hasToplight = toplight != null && toplight.getOpen() == 1;
        if (!hasToplight) {
            showClassicalHead = AppImageUtils.isShowClassicalHead(this, specialHeadView, classicHeadListener);
        }
    }

    /**
     * Loads only while hasToplight is true, so setupHeaderHeight must run first.
     */
    private void loadTopGif() {
        SplashStartEntity.Display.Layout.ToplightEntity entity = AppData.getInstance().getSplashStartEntity(this)
                .getDisplay().getLayout().getToplight();
        if (hasToplight) {
            GlideImageLoader.getInstance(this).loadImage(getApplicationContext(), entity.getGif(), topGifView,
                    null, new GlideLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Drawable drawable) {
                            // Scale the image to the screen width
                            float screenWidth = ScreenUtils.getScreenWidth(activity);
                            // Scales uniformly so the image width matches the screen, anchored at
                            // the top left; a 540 px wide gif on a 1080 px screen gets a ratio of
                            // 2.0. Header style runs again afterwards so the gif becomes visible
                            // on the first tab.
                            float ratio = screenWidth / drawable.getIntrinsicWidth();
                            topGifView.setImageDrawable(drawable);
                            Matrix matrix = new Matrix();
                            matrix.postScale(ratio, ratio);
                            matrix.postTranslate(0, 0);
                            topGifView.setImageMatrix(matrix);
                            updateHeaderStyle(currentTabIndex == 0);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, String failReason) {

                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }
                    });
        }
    }

    /**
     * Fills the backup tab group. More than five menus become the first four plus a find item (id
     * -3); five or fewer are all added, and fewer than five also get a me item (id -2). Example:
     * seven menus give four plus find, three give three plus me, and exactly five give five with
     * no extra item.
     */
    private void setupMenuItems() {
        backupTabItemGroup.setOnItemChangeListener(this);
        if (backupSplashMenu != null) {
            List<MenuEntity> menuList = backupSplashMenu.getMenu();
            if (menuList != null) {
                if (backupSplashMenu.getMenu().size() > getMaxMenuCount()) {
                    // The list has more than five entries here, so this is always four.
                    int size = Math.min(getMaxMenuCount() - 1, menuList.size());
                    for (int i = 0; i < size; i++) {
                        backupTabItemGroup.addItem(menuList.get(i), i);
                    }
                    MenuEntity menuEntity = new MenuEntity(-3, getString(R.string.find), "");
                    backupTabItemGroup.addItem(menuEntity, -3);
                } else {
                    for (int i = 0; i < menuList.size(); i++) {
                        backupTabItemGroup.addItem(menuList.get(i), i);
                    }
                }
            }
        }
        if (backupSplashMenu != null && backupSplashMenu.getMenu() != null && backupSplashMenu.getMenu()
                .size() < getMaxMenuCount()) {
            MenuEntity menuEntity = new MenuEntity(-2, getString(R.string.me), "");
            backupTabItemGroup.addItem(menuEntity, -2);
        }
        backupTabItemGroup.checkItem(0);
    }

    /**
     * Sets up the horizontal entrance row; a tap opens the adapter entry at that position through
     * ActivityUtils.
     */
    private void setupTopEntrances() {
        topEntranceRecycler.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false));
        topNavAdapter = new TopNavAdapter();
        topNavAdapter.setOnItemClickListener(new RecyclerItemListenerHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TopNavListEntity.TopNavEntity entity = topNavAdapter.getList().get(position);
                ActivityUtils.topEntranceClickJump(HomeAppFiveActivity.this, entity);
            }
        });

        topEntranceRecycler.setAdapter(topNavAdapter);
    }

    /**
     * The status bar height is read first because updateHeaderStyle, called later in this method,
     * and setupHeaderHeight both use it. The change-area icon is tinted black on a white header
     * and white otherwise, using headerBgWhite from applyTheme in initData. setupTopEntrances
     * creates topNavAdapter, which loadTopNav needs later.
     */
    private void initHeader() {
        rootView = findView(R.id.root_layout);
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        changeAreasLayout = findView(R.id.changeAreasLayout);
        changeAreasLayout.setOnClickListener(this);
        changeAreasView = (ImageView) findView(R.id.changeAreasView);
        canChangeSite = AppData.getInstance().canChangeSite(this);
        changeAreasView.setVisibility(canChangeSite ? View.VISIBLE : View.GONE);
        DrawableCompat.setTint(changeAreasView.getDrawable(),
                headerBgWhite ? Color.BLACK : Color.WHITE);
        updateHeaderStyle(true);
        headerLayout = findViewById(R.id.header);
        setupTopEntrances();
    }

    /**
     * Without a stored account thumb, the default person drawable is shown.
     */
    private void loadAccountAvatar() {
        String url = AccountUtils.getAccountThumb(this);
        if (TextUtils.isEmpty(url)) {
            headMeView.setImageResource(R.drawable.person);
        } else {
            ImageLoader.getInstance().displayImage(url, headMeView);
        }
    }

    /**
     * Chooses the image URL. A saved theme with bump uses the local center-tab file for the
     * current client; if that path is empty, bump is turned off and updateCenterTab hides the
     * center image. The red theme with classic bottom enabled uses the festival images, the grey
     * theme the grey images, and all other cases the normal ones.
     */
    private void loadCenterTabBitmap(final boolean selected, final boolean isBackupHome) {
        SplashStartEntity.Config.Protrusion entity = splashConfig.getProtrusion();
        String url;
        ThemeStyleEntity theme = SharePreferenceHelper.getCurrentTheme(this);
        if (theme != null && theme.getBump() == 1) {
            url = getCenterTabPath(selected);
            if (StringUtils.isEmpty(url)) {
                bumpEnabled = false;
                updateCenterTab();
                return;
            }
        } else if (TemplateManager.isRedTheme(this)
                && TemplateManager.isClassicBottomEnable(this)) {
            if (selected) {
                url = entity.getFest_on();
            } else {
                url = entity.getFest_off();
            }
        } else {
            if (TemplateManager.isGreyTheme(this)) {
                if (selected) {
                    url = entity.getGrey_on();
                } else {
                    url = entity.getGrey_off();
                }
            } else {
                if (selected) {
                    url = entity.getNormal_on();
                } else {
                    url = entity.getNormal_off();
                }
            }
        }
        Glide.with(activity).asBitmap().load(url).placeholder(AppData.getInstance().getDefaultId_4_3()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Stores the bitmap in the cache slot for the selected state and client mode
                // captured at the call, so later calls to setCenterTabImage skip the download,
                // then shows it at once.
                if (selected) {
                    if (isBackupHome) {
                        specialOnBitmap = resource;
                    } else {
                        onBitmap = resource;
                    }
                } else {
                    if (isBackupHome) {
                        specialOffBitmap = resource;
                    } else {
                        offBitmap = resource;
                    }
                }
                centerTabView.setImageBitmap(resource);
            }
        });
    }

    /**
     * Removes every rule this method may add, because RelativeLayout keeps earlier rules; each
     * call therefore starts from a clean layout for the given position.
     */
    @Override
    protected void updateHeader(int position) {
        leftIconView.setVisibility(View.GONE);
        shareView.setVisibility(View.GONE);
        changeAreasLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams changeAreaParams = (RelativeLayout.LayoutParams) changeAreasLayout.getLayoutParams();
        changeAreaParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
        changeAreaParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        changeAreaParams.removeRule(RelativeLayout.START_OF);
        RelativeLayout.LayoutParams topEntranceParams = (RelativeLayout.LayoutParams) topEntranceRecycler.getLayoutParams();
        topEntranceParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
        topEntranceParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        topEntranceParams.removeRule(RelativeLayout.END_OF);
        topEntranceParams.removeRule(RelativeLayout.START_OF);
        RelativeLayout.LayoutParams platformParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        platformParams.removeRule(RelativeLayout.END_OF);
        platformParams.removeRule(RelativeLayout.START_OF);
        // The first tab shows search and entrances; other positions hide them and center the
        // change-area button.
        if (position == 0) {
            searchView.setVisibility(View.VISIBLE);
            topEntranceRecycler.setVisibility(hasTopNav ? View.VISIBLE : View.GONE);
            // With client tabs, the change-area button sits at the start, left of the client tabs,
            // and the platform header fills the space between the tabs and the avatar.
            if (showClientTabs) {
                changeAreaParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                changeAreaParams.addRule(RelativeLayout.START_OF, R.id.rela_home_tab);
                changeAreaParams.setMarginEnd(getResources().
                        getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_15DP));
                platformParams.addRule(RelativeLayout.END_OF, R.id.rela_home_tab);
                platformParams.addRule(RelativeLayout.START_OF, R.id.header_me);
                homeTabLayout.setVisibility(View.VISIBLE);
                if (hasTopNav) {
                    // With two entrances and a full menu, the entrance row is hidden.
                    boolean hasPlatform = entranceCount > 1 && isMenuFull();
                    if (hasPlatform) {
                        topEntranceRecycler.setVisibility(View.GONE);
                    } else {
                        topEntranceRecycler.setVisibility(View.VISIBLE);
                        topEntranceParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                        topEntranceParams.setMarginStart(getResources().
                                getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_15DP));
                        // Entrance slots left beside the other header icons
                        int showCount = entranceCount > 1 ? 3 - entranceCount : entranceCount > 0
                                ? 2 : 3;
                        if (entranceCount > 1) {
                            topEntranceParams.setMarginEnd(getResources().
                                    getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_57DP));
                        } else {
                            if (entranceCount > 0) {
                                if (isMenuFull()) {
                                    showCount--;
                                    topEntranceParams.setMarginEnd(getResources().
                                            getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_74DP));
                                } else {
                                    topEntranceParams.setMarginEnd(getResources().
                                            getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_29DP));
                                }
                            } else {
                                if (isMenuFull()) {
                                    showCount--;
                                    topEntranceParams.setMarginEnd(getResources().
                                            getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_45DP));
                                } else {
                                    topEntranceParams.setMarginEnd(0);
                                }
                            }
                        }

                        // The visible entry count starts at 3 minus entranceCount for two
                        // entrances, 2 for one and 3 for none. It drops by one when the menu is
                        // full and the avatar takes space. Example: one entrance and a full menu
                        // give 1 visible entry with a 74dp end margin, while no entrance and room
                        // for the me tab give 3 with no margin.
                        topNavAdapter.setShowCount(showCount);
                        // Only the entries that will be shown are checked for a weather entry.
                        checkTopNavLocation(showCount);
                    }
                }
            } else {
                changeAreaParams.setMarginEnd(0);
                homeTabLayout.setVisibility(View.GONE);
                // titleAlign 1 puts the change-area button at the start and the entrances at the
                // end. It shows two entries when the avatar is present and three otherwise, and
                // the platform header sits between them only when a platform menu exists.
                if (titleAlign == 1) {
                    changeAreaParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                    if (hasTopNav) {
                        topEntranceParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                        if (isMenuFull()) {
                            topEntranceParams.setMarginEnd(getResources().
                                    getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_45DP));
                        } else {
                            topEntranceParams.setMarginEnd(getResources().
                                    getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_5DP));
                        }
                        topEntranceParams.setMarginStart(0);
                        int showCount = isMenuFull() ? 2 : 3;
                        topNavAdapter.setShowCount(showCount);
                        checkTopNavLocation(showCount);
                        if (hasPlatformMenu) {
                            headerLayout.setVisibility(View.VISIBLE);
                            platformParams.addRule(RelativeLayout.START_OF, R.id.recycler_top_entrances);
                            platformParams.addRule(RelativeLayout.END_OF, R.id.changeAreasLayout);
                        } else {
                            headerLayout.setVisibility(View.GONE);
                        }
                    } else {
                        platformParams.addRule(RelativeLayout.START_OF, R.id.header_me);
                        platformParams.addRule(RelativeLayout.END_OF, R.id.changeAreasLayout);
                    }
                } else {
                    // Any other alignment centers the change-area button.
                    topEntranceParams.setMarginStart(getResources().getDimensionPixelSize(com.zt.player.R.dimen.DIMEN_15DP));
                    changeAreaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    platformParams.addRule(RelativeLayout.START_OF, R.id.header_me);
                    platformParams.addRule(RelativeLayout.END_OF, R.id.changeAreasLayout);
                }
            }
        } else {
            topEntranceRecycler.setVisibility(View.GONE);
            homeTabLayout.setVisibility(View.GONE);
            changeAreaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            changeAreaParams.setMarginEnd(0);
            searchView.setVisibility(View.GONE);
        }
        // The base header logic runs after these layout changes.
        super.updateHeader(position);
    }

    /**
     * Builds the local resource name from the client id and state and resolves it through AppData;
     * for example, client 12 selected gives tab_center_12_1.png.
     */
    private String getCenterTabPath(boolean selected) {
        String name = "tab_center_" + currentClientId + "_" + (selected ? 1 : 0) + ".png";
        return AppData.getInstance().getResPath(name);
    }
}
