package com.tencent.map.geolocation;

/** Stand-in for Tencent's location SDK: hears the answer to a location request. */
public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);
}
