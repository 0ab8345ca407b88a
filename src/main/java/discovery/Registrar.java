/*
 * Holds the DeviceRegistry and the RegistrarCallback listeners, and sends service events out to
 * each callback separately, so one failure does not stop the rest. Its RegistrarApi side answers
 * connection-info requests from the registry. It hands device checks to discoveryManager, which
 * must be assigned before verifyDevices is called.
 */
package discovery;

import app.connection.Log;
import app.core.platform.model.Capability;
import app.core.platform.model.Device;
import app.core.platform.model.ServiceDescription;
import app.sdk.core.model.RegistrarCallback;

import com.whisperlink.sdk.service.RegistrarApi;
import com.whisperlink.sdk.service.RegistrarConnectionInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registry of discovered devices and tells the registered callbacks when services come
 * and go. As a service, it tells local clients how to reach a device and checks devices said to
 * be unreachable.
 */
public class Registrar implements RegistrarApi {
    public final DeviceRegistry deviceRegistry = new DeviceRegistry();
    /**
     * Each call builds a new Update from a fresh local device with routes, so the record follows
     * route changes.
     */
    public final RecordSource updates = () -> new Update(WhisperLinkUtil.getLocalDevice(true));
    /**
     * The list is copy-on-write, so callbacks can be added or removed while a notification loop
     * iterates.
     */
    public final List<RegistrarCallback> callbacks = new CopyOnWriteArrayList<>();
    public DiscoveryManager discoveryManager;

    /** The registrar service; only this device may use it. */
    public static ServiceDescription description() {
        ServiceDescription service = new ServiceDescription("registrar");
        service.flags = Capability.INTERNAL.flag;
        // Only this device gets access level 1 from accessLevelOf, so under isAccessible no other
        // device can use this service.
        service.accessLevel = 1;
        return service;
    }

    public void notifyServiceLost(Explorer explorer, ServiceDescription service, Device device) {
        for (RegistrarCallback callback : callbacks) {
            try {
                callback.serviceLost(device, service, explorer.getId());
            } catch (RuntimeException e) {
                Log.error("Registrar", "serviceLost callback failed", e);
            }
        }
    }

    /**
     * type appears only in the log line. The invoker runs on the calling thread.
     */
    public void invokeCallbacks(Class<RegistrarCallback> type, ServiceAddedInvoker invoker) {
        Log.debug("Registrar", "Invoking " + type.getSimpleName() + " callbacks: " + callbacks.size(), null);
        invoker.run();
    }

    @Override
    public RegistrarConnectionInfo getConnectionInfo(String uuid) {
        RegistrarConnectionInfo info = new RegistrarConnectionInfo();
        info.source = WhisperLinkUtil.getLocalDevice(true);
        // destination is null when the registry holds no record for uuid.
        info.destination = deviceRegistry.getDevice(uuid);
        return info;
    }

    @Override
    public RegistrarConnectionInfo getConnectionInfoV2(String uuid) {
        return getConnectionInfo(uuid);
    }

    @Override
    public void verifyDevices(List<Device> devices) {
        discoveryManager.checkDevices(devices);
    }
}
