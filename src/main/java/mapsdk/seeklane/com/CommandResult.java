package mapsdk.seeklane.com;

/**
 * Receives the map page's answer to a command, or an event's JSON text.
 */
public interface CommandResult {
    void onCommandResult(String result);
}
