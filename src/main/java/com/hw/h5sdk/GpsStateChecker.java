/*
 * Tells whether the device's GPS location provider is switched on, asking the system
 * LocationManager afresh at each call.
 */
package com.hw.h5sdk;

import android.content.Context;
import android.location.LocationManager;

public class GpsStateChecker {
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
