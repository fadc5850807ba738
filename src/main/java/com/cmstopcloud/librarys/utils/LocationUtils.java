/*
 * Keeps one shared instance that asks the Tencent location manager for a single fresh fix per
 * location call, stores the fix on success and passes it to the registered listener. TopNavAdapter
 * reads the stored fix.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

/** Asks the location service for one fix at a time and keeps the last one. */
public class LocationUtils {
    private static final LocationUtils instance = new LocationUtils();
    private TencentLocation location;
    private LocationChangedListener listener;

    public static LocationUtils getInstance() {
        return instance;
    }

    public TencentLocation getLocation() {
        return location;
    }

    /**
     * Only one listener is held; setting another replaces it.
     */
    public void setOnLocationChangedListener(LocationChangedListener listener) {
        this.listener = listener;
    }

    public void location(Activity activity) {
        TencentLocationManager.getInstance(activity).requestSingleFreshLocation((fix, error, reason) -> {
            // A failed request leaves the previous fix in place and sends no notification.
            if (error == TencentLocation.ERROR_OK) {
                location = fix;
                listener.locationChanged(fix);
            }
        });
    }

    public interface LocationChangedListener {
        void locationChanged(TencentLocation location);
    }
}
