/*
 * Captures one service-added event (device, service and explorer id) so it can run later, for
 * example through Registrar.invokeCallbacks. Running it calls serviceAdded on every registered
 * callback in list order and ends with a perf log entry.
 */
package discovery;

import app.connection.Log;
import app.core.platform.model.Device;
import app.core.platform.model.ServiceDescription;
import app.sdk.core.model.RegistrarCallback;

/**
 * Tells each of the registrar's callbacks that a service was added on a device.
 */
public class ServiceAddedInvoker implements Runnable {
    public final Registrar registrar;
    public final Device device;
    public final ServiceDescription service;
    public final String explorerId;

    public ServiceAddedInvoker(Registrar registrar, Device device, ServiceDescription service, String explorerId) {
        this.registrar = registrar;
        this.device = device;
        this.service = service;
        this.explorerId = explorerId;
    }

    @Override
    public void run() {
        // The loop iterates the copy-on-write list, so it sees the callbacks present when the loop
        // starts.
        for (RegistrarCallback callback : registrar.callbacks) {
            try {
                callback.serviceAdded(device, service, explorerId);
            } catch (RuntimeException e) {
                // A failing callback is logged and skipped, and the others still hear of the
                // service.
                Log.error("Registrar", "serviceAdded callback failed", e);
            }
        }
        Log.perf("RegistrarService", "RegistrarCallBack_ServiceAdded", "Perf Logging", Log.Perf.PerfPhase.END);
    }
}
