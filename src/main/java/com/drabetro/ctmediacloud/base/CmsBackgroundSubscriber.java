package com.drabetro.ctmediacloud.base;

import android.content.Context;

/** A subscriber for requests the user did not ask for: a failure shows nothing. */
public abstract class CmsBackgroundSubscriber<T> extends CmsSubscriber<T> {
    public CmsBackgroundSubscriber(Context context) {
        super(context);
    }

    @Override
    public void showError(String error) {
    }
}
