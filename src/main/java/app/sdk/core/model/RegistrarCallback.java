/*
 * Both events receive the same three arguments, the device, its ServiceDescription and an explorer
 * id string, so one implementation can handle appearance and loss the same way.
 */
package app.sdk.core.model;

import app.core.platform.model.Device;
import app.core.platform.model.ServiceDescription;

/**
 * Told by the registrar when a service on another device appears or goes away.
 */
public interface RegistrarCallback {
    void serviceAdded(Device device, ServiceDescription service, String explorerId);

    void serviceLost(Device device, ServiceDescription service, String explorerId);
}
