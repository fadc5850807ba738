package com.drabetro.ctmediacloud.base;

import android.content.Context;
import android.widget.Toast;

/** Hears a CMS request's answer on the main thread; a failure is also shown as a toast. */
public abstract class CmsSubscriber<T> {
    protected final Context context;

    public CmsSubscriber(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T entity);

    public abstract void onFailure(String error);

    public void showError(String error) {
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
    }
}
