package com.drabetro.cloud.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import android.view.View;

import com.bumptech.glide.Glide;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import base.common.app.helper.PromptHelper;
import server.CmsServer;

/** Starts the home screen as the app does, against the CMS stand-in running in this process. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestSupport {
    private static HttpServer server;
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final SharedPreferences settings = app.getSharedPreferences("cloud_settings", 0);

    @Before
    public void pointAtServer() throws IOException {
        if (server == null) {
            server = CmsServer.start(0, Paths.get("stubs/server/cms-data.json"));
        }
        CTMediaCloudRequest.getInstance().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        PromptHelper.showingDialogs.clear();
        Glide.tearDown();
        ImageLoader.getInstance().destroy();
    }

    /** The start-up data of the home client (0) or the backup client (1), for a test to change before launch. */
    protected static SplashStartEntity client(int index) {
        return index == 0 ? AppData.getInstance().getSplashStartEntity(null) : AppData.getInstance().getBackupSplashStartEntity(null);
    }

    protected static SplashStartEntity.Config.Global global(int index) {
        return client(index).getConfig().getGlobal();
    }

    /** Leaves no start-up prompt to show: the rate prompt was answered, no theme or startup text is offered. */
    protected static void noPrompts() {
        SharePreferenceHelper.setRateVersionCode(RuntimeEnvironment.getApplication(), 112);
        setField(global(0), "themestylelist", new ArrayList<>());
        setField(global(0), "startup_prompt", "");
    }

    /** Writes a PNG of the given size and returns its file:// url. */
    protected static String png(int width, int height) throws IOException {
        File file = File.createTempFile("image", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return "file://" + file.getPath();
    }

    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger over the view from one height to another, as a user scrolls. */
    protected static void drag(View view, int fromY, int toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, 50,
                    fromY + (toY - fromY) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static HomeAppFiveActivity launch() {
        return Robolectric.buildActivity(HomeAppFiveActivity.class).setup().get();
    }

    /** Closes the start-up prompts one by one with their negative button, as a user would. */
    protected static void closePrompts() {
        while (!PromptHelper.showingDialogs.isEmpty()) {
            ((AlertDialog) PromptHelper.showingDialogs.get(0)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Gives a request that should not come time to arrive. */
    protected static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
