package com.galronia.android.galronia.util;

import android.content.Context;
import android.location.LocationManager;

public class Networkutils {

    /**
     * GPS或网络定位是否打开
     */
    public static boolean isOPenGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS or the network location provider is enabled; this checks
        // location settings only, not whether any data connection is up.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
