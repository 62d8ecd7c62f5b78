/*
 * Keeps the device's latest position in two static strings and in StringCache. getIntance lazily
 * builds one instance bound to the system location service; startLocation feeds each enabled
 * provider's last fix into the shared listener and subscribes it to updates, and stopLocation
 * unsubscribes that same listener.
 */
package com.galronia.android.galronia.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.eldetec.android.geek.cache.StringCache;
import com.galronia.android.galronia.control.BaseApplication;

/**
 * 定位：用系统定位更新经纬度，同时写入StringCache "latitude"/"longitude"
 */
public class LocationUtils {
    /**
     * Null until the first fix arrives through the listener.
     */
    public static String latitudeStr;
    public static String longitudeStr;
    private static LocationUtils instance;
    private LocationManager mLocationManager;

    private LocationUtils() {
        mLocationManager = (LocationManager) BaseApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationUtils getIntance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    public void startLocation() {
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null) {
                    // Replays the cached fix through the listener so the fields are filled before
                    // the first live update.
                    mLocationListener.onLocationChanged(last);
                }
                // No more often than every 5000 ms and 10 m; callbacks arrive on the calling
                // thread's Looper, so call this from a thread that has one.
                mLocationManager.requestLocationUpdates(provider, 5000, 10, mLocationListener);
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing; the loop stops at the first failing
            // provider.
            e.printStackTrace();
        }
    }

    public void stopLocation() {
        mLocationManager.removeUpdates(mLocationListener);
    }

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latitudeStr = String.valueOf(location.getLatitude());
            longitudeStr = String.valueOf(location.getLongitude());
            StringCache.put("latitude", latitudeStr);
            StringCache.put("longitude", longitudeStr);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
}
