/*
 * Asks the system for only the permissions from a given list that are not yet granted.
 * requestPermissions skips every check below Android 6.0, filters the rest through the
 * self-permission check, and starts one system request for the denied ones, whose result comes
 * back later in the activity's permission callback with the same request code.
 */
package mapsdk.seeklane.com.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    public static Boolean requestPermissions(Activity activity, int requestCode, String... permissions) {

        if (!isRuntimePermissionRequired()) {
            return true;
        }
        String[] deniedPermissions = getDeniedPermissions(activity, permissions);
        if (deniedPermissions.length > 0) {
            ActivityCompat.requestPermissions(activity, deniedPermissions, requestCode);
            // False means a request dialog was started, not that the user refused; the outcome
            // must be read in the callback.
            return false;
        }
        return true;
    }


    private static String[] getDeniedPermissions(Activity activity, String... permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (isPermissionDenied(activity, permission)) {
                deniedPermissions.add(permission);
            }
        }
        // An empty list gives a zero-length array, so the caller asks nothing.
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }


    private static boolean isPermissionDenied(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * @return true 系统版本为6.0及以上，false 低于6.0
     */
    private static boolean isRuntimePermissionRequired() {
        // Before API 23, permissions are granted at install, so nothing needs asking at run time.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


}
