/*
 * Callbacks for one image load: started, finished with the drawable, or failed with a reason
 * string.
 */
package com.drabetro.cloud.utils.glide;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface GlideLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingComplete(String imageUri, View view, Drawable drawable);

    void onLoadingFailed(String imageUri, View view, String failReason);
}
