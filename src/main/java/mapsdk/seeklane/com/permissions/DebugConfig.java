/*
 * A global, mutable switch that starts on and any code may flip.
 */
package mapsdk.seeklane.com.permissions;

public class DebugConfig {
    public static boolean enabled = true;
}
