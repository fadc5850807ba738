package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for Tencent's location SDK (no registry serves it), a location device: it answers from Android's
 * LocationManager (the last known GPS fix) and names the city with Android's Geocoder.
 */
public class TencentLocationManager {
    public static final int ERROR_NO_FIX = 1;
    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context;
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context.getApplicationContext());
    }

    public int requestSingleFreshLocation(TencentLocationListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix == null) {
            listener.onLocationChanged(null, ERROR_NO_FIX, "no location fix");
            return ERROR_NO_FIX;
        }
        String city = null;
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                city = addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            // No geocoder answer: the fix has no city.
        }
        listener.onLocationChanged(new TencentLocation(fix.getLatitude(), fix.getLongitude(), city),
                TencentLocation.ERROR_OK, "ok");
        return TencentLocation.ERROR_OK;
    }
}
