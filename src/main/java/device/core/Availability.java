package device.core;

/**
 * Implemented by every Device; DefaultDevice reports unavailable unless a subclass overrides it.
 */
public interface Availability {
    /**
     * Checks if the device is available for use.
     *
     * @return {@code true} if the device is available for use
     */
    boolean isAvailable();
}
