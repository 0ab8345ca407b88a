package app.sdk.core.model;

import app.core.platform.model.Device;
import app.core.platform.model.Service2;

/**
 * Told by the registrar when a service on another device appears or goes away.
 */
public interface RegistrarCallback {
    void serviceAdded(Device device, Service2 service, String explorerId);

    void serviceLost(Device device, Service2 service, String explorerId);
}
