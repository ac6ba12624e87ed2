/*
 * Sends debug text to the Android log only while DebugConfig.enabled is true.
 */
package mapsdk.seeklane.com.permissions;

public class DebugLog {
    public static void log(String data) {
        if (!DebugConfig.enabled) {
            return;
        }
        android.util.Log.d("DMap", data);
    }


}
