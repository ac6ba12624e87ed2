package mapsdk.seeklane.com;

/**
 * Told when the map page is ready for commands.
 */
public interface DMapCallback {
    void onMapReady();
}
