/*
 * Exercises LocationUtil's AMap location client. The first test hands the listener a failed result
 * while no listener of its own is set; it passes only if nothing throws. The second grants
 * location permissions, switches to repeated updates every 1000 ms after construction and needs at
 * least two GPS positions from Device.await before releasing.
 */
package com.hw.h5sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.amap.api.location.AMapLocation;
import com.hw.pcpp.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The AMap location client as LocationUtil sets it up, on the device's GPS fixes. */
@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {

    @Test
    public void aFailureWithNoListenerToHandItOnIsDropped() {
        LocationUtil locationUtil = new LocationUtil(RuntimeEnvironment.getApplication());
        AMapLocation failure = new AMapLocation("");
        failure.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        locationUtil.locationListener.onLocationChanged(failure);
        locationUtil.onRelease();
    }

    @Test
    public void continuousLocationSetAfterConstructionKeepsReporting() throws InterruptedException {
        // Permissions are granted before the client starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationUtil locationUtil = new LocationUtil(RuntimeEnvironment.getApplication());
        // Set after construction, these two calls replace the constructor's one-shot setup.
        locationUtil.setOnceLocation(false);
        locationUtil.setInterval(1000);
        List<AMapLocation> fixes = new ArrayList<>();
        locationUtil.setLocationListener(fixes::add);
        locationUtil.startLocation();
        // Device.await feeds a GPS position every 100 ms for up to 10 s and fails unless two
        // reports arrive, proving the client kept reporting after the first one.
        Device.await(() -> fixes.size() >= 2, true);
        locationUtil.onRelease();
    }
}
