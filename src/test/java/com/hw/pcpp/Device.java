package com.hw.pcpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Plays the device: its GPS fixes and its answers to permission requests. */
public class Device {
    /**
     * Lets AMap's location client, which answers on its own threads, work for up to 10 s: runs the
     * main looper until done holds, feeding the device a GPS fix at
     * 22.54,114.05 all along or never.
     */
    public static void await(BooleanSupplier done, boolean gpsFix) throws InterruptedException {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            if (gpsFix) {
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(22.54);
                fix.setLongitude(114.05);
                fix.setAccuracy(5);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(locationManager).simulateLocation(fix);
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("no answer from the location client");
        }
    }

    /** Answers activity's last permission request as the system does, granting or refusing all. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivity();
        while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.getAction())) {
            request = shadow.getNextStartedActivity();
        }
        String[] permissions = shadow.getLastRequestedPermission().requestedPermissions;
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, grant ? 0 : -1);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
