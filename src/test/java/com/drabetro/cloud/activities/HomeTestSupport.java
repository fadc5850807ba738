package com.drabetro.cloud.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import base.common.app.helper.PromptHelper;
import server.CmsServer;

/** Starts the home screen as the app does, against the CMS stand-in running in this process. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestSupport {
    private static HttpServer server;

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
