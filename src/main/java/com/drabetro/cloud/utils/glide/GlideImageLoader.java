/*
 * One shared loader that builds a Glide request for a url, applies any options and loads it into
 * the given view. With a listener, onLoadingStarted fires at once on the caller's thread, and the
 * Glide callbacks then report completion or failure. Both callbacks return true, which tells Glide
 * the event is handled, so Glide sets neither the image nor an error drawable on the view itself.
 */
package com.drabetro.cloud.utils.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/** Loads images into views with Glide; with a listener, the listener gets the image instead of the view. */
public class GlideImageLoader {
    private static final GlideImageLoader instance = new GlideImageLoader();

    public static GlideImageLoader getInstance(Context context) {
        return instance;
    }

    public void loadImage(Context context, final String url, final ImageView view, RequestOptions options,
                          final GlideLoadingListener listener) {
        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        if (options != null) {
            builder = builder.apply(options);
        }
        if (listener != null) {
            listener.onLoadingStarted(url, view);
            builder = builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    listener.onLoadingComplete(url, view, resource);
                    return true;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {
                    // String.valueOf turns a null exception into the text "null" instead of
                    // throwing.
                    listener.onLoadingFailed(url, view, String.valueOf(e));
                    return true;
                }
            });
        }
        // into still starts the request when a listener is set; the view gives the target size,
        // and Glide cancels any earlier load into the same view.
        builder.into(view);
    }
}
