/*
 * Runs once at process start, before any screen. It sets up the shared image loader with default
 * settings and AppData, then points the CMS request client at the API address from string
 * resources.
 */
package com.drabetro.cloud.base;

import android.app.Application;

import com.cj.yun.suixian.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CloudApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AppData.getInstance().init(this);
        CTMediaCloudRequest.getInstance().setBaseUrl(getString(R.string.cms_api_url));
    }
}
