/*
 * Callbacks a bound app gets for platform connection, suspension, errors and events.
 */
package device.core.platform;

public interface PlatformListener {
    void onSuspended();

    void onEvent(int eventId);

    void onError(int errorCode);

    void onConnected();
}
