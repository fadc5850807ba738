/*
 * A single shared client that joins the base url set at start-up with a path for each request.
 * Each public request turns its arguments into a path and hands it to get, which reads the answer
 * on a new thread and posts the result to the main looper, so subscribers always run on the main
 * thread. On a read or parse error the subscriber gets showError and then onFailure, with the same
 * message.
 */
package com.drabetro.ctmediacloud;

import android.os.Handler;
import android.os.Looper;

import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/** The CMS API: each request is an HTTP GET off the main thread, its JSON answer read by Gson. */
public class CTMediaCloudRequest {
    private static final CTMediaCloudRequest instance = new CTMediaCloudRequest();
    private final Gson gson = new Gson();
    private String baseUrl;

    public static CTMediaCloudRequest getInstance() {
        return instance;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public <T> void getCancelNotice(Class<T> type, CmsSubscriber<T> subscriber) {
        get("destroy_notice", type, subscriber);
    }

    /** The number of pushed news published after startDate. */
    public <T> void requestImportNewsUpdateCount(long startDate, Class<T> type, CmsSubscriber<T> subscriber) {
        get("import_news_count?start_date=" + startDate, type, subscriber);
    }

    public <T> void requestMenuContent(int menuId, Class<T> type, CmsSubscriber<T> subscriber) {
        get("menu_content?menuid=" + menuId, type, subscriber);
    }

    private <T> void get(String path, Class<T> type, CmsSubscriber<T> subscriber) {
        // Plain concatenation: a base ending in "/" plus menu_content?menuid=12 gives
        // base/menu_content?menuid=12. If setBaseUrl never ran, the url starts with "null", new
        // URL throws MalformedURLException, and the failure path runs.
        final String url = baseUrl + path;
        new Thread(() -> {
            Runnable answer;
            // try-with-resources closes the stream on both the success and the failure path.
            try (Reader reader = new InputStreamReader(new URL(url).openStream(), "UTF-8")) {
                T entity = gson.fromJson(reader, type);
                answer = () -> subscriber.onSuccess(entity);
            } catch (IOException | JsonParseException e) {
                answer = () -> {
                    subscriber.showError(e.toString());
                    subscriber.onFailure(e.toString());
                };
            }
            // A Handler bound to the main looper runs the chosen answer on the UI thread,
            // whichever worker built it.
            new Handler(Looper.getMainLooper()).post(answer);
        }).start();
    }
}
