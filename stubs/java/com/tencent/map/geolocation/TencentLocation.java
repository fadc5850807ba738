package com.tencent.map.geolocation;

/**
 * Stand-in for Tencent's location SDK (no registry serves it): a location fix with its city. See
 * TencentLocationManager.
 */
public class TencentLocation {
    public static final int ERROR_OK = 0;
    private final double latitude;
    private final double longitude;
    private final String city;

    public TencentLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }
}
