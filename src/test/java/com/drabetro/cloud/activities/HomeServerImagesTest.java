/*
 * Robolectric tests of header content that the server or stored data supply: the about section's
 * destroy notice, the red dot for unseen pushed news, the logo, the classic head image, the top
 * gif, the avatar and the scan shortcut. Images come from png(width, height) as file URIs, and
 * each test tells which image is shown by its bitmap size. Several tests poll with waitFor because
 * the image loaders deliver after launch returns, and two call the stored loader listeners
 * directly to check that results for an outdated URL are dropped.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.cj.yun.suixian.R;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.util.Map;

import base.common.app.helper.StatusBarUtils;

/** Destroy notice, pushed-news count, logo, classic head, top gif, avatar and scan shortcut. */
public class HomeServerImagesTest extends HomeTestSupport {

    /**
     * Returns 0 until a bitmap drawable is set, so size checks in waitFor stay false until an
     * image arrives.
     */
    private static int bitmapHeight(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() : 0;
    }

    @Test
    public void destroyNoticeFromTheServerReachesTheAboutSection() throws InterruptedException {
        launch();
        // Launch fetches the about data and stores the server's destroy notice on the client's
        // about entity.
        waitFor(() -> "City news will close its accounts service on 2027-06-30.".equals(client(0).getAbout().getDestroy_notice()));
        setField(client(0).getAbout(), "destroy_notice", "kept");
        // After the notice is replaced locally, requests go to an address where they are expected
        // to fail, and the failed refresh must leave the local value in place.
        CTMediaCloudRequest.getInstance().setBaseUrl("http://127.0.0.1:1/");
        launch();
        settle();
        assertEquals("kept", client(0).getAbout().getDestroy_notice());
    }

    @Test
    public void unseenPushedNewsShowTheRedDotUntilTheListIsOpened() throws InterruptedException {
        HomeAppFiveActivity activity = launch();
        closePrompts();
        TextView last = (TextView) activity.tabItemGroup.getChildAt(4);
        // The red dot is the fifth tab's right compound drawable; preferences mark the push list
        // unread and keep its start date.
        waitFor(() -> last.getCompoundDrawables()[2] != null);
        assertTrue(!settings.getBoolean("push_list_read", true) && settings.contains("push_list_start_date"));
        // Opening the pushed-news list from the header icon clears the dot at once; building that
        // list activity marks it read and moves the start date forward.
        tap(activity.findViewById(R.id.headerIconView));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FiveImportNewsActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(last.getCompoundDrawables()[2]);
        Robolectric.buildActivity(FiveImportNewsActivity.class, opened).setup();
        assertTrue(settings.getBoolean("push_list_read", false));
        assertTrue(settings.getLong("push_list_start_date", 0) > 1766000000000L);

        // The next launch shows no dot because the list has been read.
        HomeAppFiveActivity again = launch();
        settle();
        assertNull(((TextView) again.tabItemGroup.getChildAt(4)).getCompoundDrawables()[2]);
    }

    @Test
    public void logoIsSizedByItsRatioCachedPerClientAndStaleResultsAreIgnored() throws Exception {
        // The logo ratio cache is a static map, cleared so that ratios from earlier tests do not
        // skip the load.
        Map<?, ?> ratios = ReflectionHelpers.getStaticField(AppImageUtils.class, "ratioMaps");
        ratios.clear();
        HomeAppFiveActivity plain = launch();
        // With no logo the title text shows.
        assertEquals(View.VISIBLE, plain.titleView.getVisibility());
        // A 60 × 20 logo has ratio 3, so its width becomes 3 × the 29dp dimension, the title is
        // hidden and 3 is cached under key 10.
        setField(global(0), "logo", png(60, 20));
        HomeAppFiveActivity activity = launch();
        int width = 3 * activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_29DP);
        waitFor(() -> activity.logoView.getLayoutParams().width == width);
        assertEquals(View.VISIBLE, activity.logoView.getVisibility());
        assertEquals(View.GONE, activity.titleView.getVisibility());
        assertEquals(3f, (Float) ratios.get(10), 0);

        // A result delivered through the stored listener after the logo setting has changed leaves
        // the width as it was.
        setField(global(0), "logo", png(50, 10));
        RequestListener<Bitmap> listener = getField(activity, "logoRequestListener");
        listener.onResourceReady(Bitmap.createBitmap(50, 10, Bitmap.Config.ARGB_8888), null, null, null, true);
        assertEquals(width, activity.logoView.getLayoutParams().width);
    }

    @Test
    public void classicHeadIsCroppedToTheHeaderSavedAndShownAgainOnTheNextStart() throws Exception {
        String head = png(320, 400);
        setField(global(0), "classic_head", head);
        HomeAppFiveActivity activity = launch();
        ImageView headView = activity.findViewById(R.id.iv_special_head);
        // The head is cropped to the header height, which is the 88dp dimension plus the status
        // bar height.
        int headerHeight = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_88DP)
                + StatusBarUtils.getStatusBarHeight(activity);
        waitFor(() -> bitmapHeight(headView) == headerHeight);
        assertEquals(View.VISIBLE, headView.getVisibility());
        // The cropped head is saved as a file in the app's files directory, and its URL is stored
        // under classical_special.
        File saved = new File(app.getFilesDir(), "classical_special_head");
        waitFor(() -> saved.exists() && head.equals(XmlUtils.getInstance(app).getKey("classical_special")));

        // With the source file deleted, the next launch still shows the head from the saved copy.
        new File(URI.create(head)).delete();
        HomeAppFiveActivity again = launch();
        assertTrue(again.showClassicalHead);
        assertTrue(((ImageView) again.findViewById(R.id.iv_special_head)).getDrawable() != null);

        // A 320 × 50 head, already shorter than the header, keeps its height of 50.
        setField(global(0), "classic_head", png(320, 50));
        activity = launch();
        ImageView shortHead = activity.findViewById(R.id.iv_special_head);
        waitFor(() -> bitmapHeight(shortHead) == 50);
        String shortUrl = global(0).getClassic_head();
        // A late 320 × 400 result for the old URL, arriving after the setting has changed, must
        // not replace the shown head.
        setField(global(0), "classic_head", "file:///nowhere.png");
        ImageLoadingListener listener = getField(activity, "classicHeadListener");
        listener.onLoadingComplete(shortUrl, null, Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888));
        assertEquals(50, bitmapHeight(shortHead));
    }

    @Test
    public void topGifIsScaledToTheScreenWidthAndComesBeforeTheClassicHead() throws Exception {
        Object toplight = client(0).getDisplay().getLayout().getToplight();
        setField(toplight, "open", 1);
        setField(toplight, "gif", png(160, 30));
        setField(global(0), "classic_head", png(320, 400));
        HomeAppFiveActivity activity = launch();
        ImageView gif = activity.findViewById(R.id.iv_top_gif);
        waitFor(() -> gif.getDrawable() != null);
        float[] values = new float[9];
        gif.getImageMatrix().getValues(values);
        // The image matrix scale times the gif's intrinsic width must equal the screen width
        // within half a pixel.
        assertEquals(ScreenUtils.getScreenWidth(activity), values[Matrix.MSCALE_X] * gif.getDrawable().getIntrinsicWidth(), 0.5);
        assertEquals(View.VISIBLE, gif.getVisibility());
        // With the top gif open, the classic head stays hidden even though one is configured.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_special_head).getVisibility());
    }

    @Test
    public void avatarShowsTheStoredAccountThumbOrThePersonIcon() throws Exception {
        ImageView plain = launch().findViewById(R.id.header_me);
        // Without a stored account thumb the avatar is the person icon resource.
        assertEquals(R.drawable.person, shadowOf(plain.getDrawable()).getCreatedFromResId());
        settings.edit().putString("account_thumb", png(24, 24)).commit();
        ImageView avatar = launch().findViewById(R.id.header_me);
        waitFor(() -> bitmapHeight(avatar) == 24);
    }

    /**
     * Launch adds a dynamic shortcut with id "scan" that opens the scanner with scanning from
     * pictures enabled.
     */
    @Test
    public void scanShortcutOpensTheScannerWithItsFrameInPixels() {
        HomeAppFiveActivity activity = launch();
        ShortcutInfo scan = app.getSystemService(ShortcutManager.class).getDynamicShortcuts().get(0);
        assertEquals("scan", scan.getId());
        Intent intent = scan.getIntent();
        assertEquals(FiveScannerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.drabetro.cloud.scan", intent.getAction());
        assertTrue(intent.getBooleanExtra("is_enable_scan_from_pic", false));
        // The scan frame extras carry pixel sizes taken from the 180dp and 200dp dimensions, not
        // dp values.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_180DP), intent.getIntExtra("scan_frame_top_padding", 0));
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP), intent.getIntExtra("scan_frame_width", 0));
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP), intent.getIntExtra("scan_frame_height", 0));
    }
}
