package device.core;

import device.access.AccessRequest;
import app.core.platform.model.ServiceDescription;

/**
 * The interface implemented by all devices.
 *
 * @see DefaultDevice
 * @see DeviceBase
 * @see FilteredDevice
 */
public interface Device extends Availability {
    /**
     * These are lifecycle hooks. DefaultDevice implements all three as no-ops, so subclasses
     * override only the ones they need.
     */
    void onStart();

    void onStop();

    void onPause();

    int getPriority();

    /**
     * Returns the handler object of this device.
     */
    Object getHandle();

    /**
     * Gets the description of the service.
     *
     * @return the description of the service
     */
    ServiceDescription getDescription();

    /**
     * Checks whether the given access request is accepted.
     *
     * @see AccessRequest
     */
    Decision checkAccess(AccessRequest accessRequest);

    org.apache.thrift.TProcessor getSession();

    /**
     * Result of an access check.
     *
     * @see Device#checkAccess(AccessRequest)
     */
    enum Decision {
        ALLOW,

        DENY,

        /**
         * DefaultDevice returns this for every request, which is distinct from an explicit ALLOW
         * or DENY.
         */
        DEFAULT
    }
}
