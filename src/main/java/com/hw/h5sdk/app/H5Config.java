/*
 * A single shared instance asks an activity for the location permissions, and a static helper
 * checks any one permission without asking for it.
 */
package com.hw.h5sdk.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import mapsdk.seeklane.com.permissions.PermissionHelper;

/**
 * Permission checks of the SDK.
 */
public class H5Config {
    private static final int LOCATION_REQUEST_CODE = 10001;
    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final H5Config INSTANCE = new H5Config();

    public static H5Config getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for the location permissions that are still denied; the answer reaches the activity's
     * onRequestPermissionsResult.
     */
    public void checkPer(Context context) {
        // Only an activity can show the request, so any other context makes this call do nothing.
        if (context instanceof Activity) {
            PermissionHelper.requestPermissions((Activity) context, LOCATION_REQUEST_CODE,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        // True only when the permission is granted right now.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
