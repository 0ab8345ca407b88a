/*
 * initialize must run before getInstance returns anything but null, and each call replaces the
 * instance. start and stop lock the instance and share the ExplorerRegistry's service store and
 * explorer map, where the services and the local explorer live between the two calls. stop checks
 * each piece before removing it, which lets start call it to unwind a partial setup.
 */
package device.runtime;

import app.core.platform.model.Device;
import app.core.platform.model.InetRoute;
import app.core.platform.runtime.services.ExplorerRegistry;
import app.core.platform.runtime.services.ServiceStore;

import com.whisperlink.sdk.service.RegistrarApi;
import com.whisperlink.sdk.transport.TTransportManager;

import discovery.DeviceManagerService;
import discovery.DiscoveryManager;
import discovery.Explorer;
import discovery.LocalExplorer;
import discovery.Registrar;

import org.apache.thrift.TException;

/**
 * The discovery platform of this process. start() hosts the services of the service store, with
 * the DeviceManager and the registrar, on the configured address, then starts discovery: the
 * local explorer announces this device and searches for the others. stop() undoes it.
 */
public class Platform {
    private static Platform instance;
    public final PlatformConfig config;
    public final Device localDevice;
    public Registrar registrar;
    public DiscoveryManager discoveryManager;
    private DeviceManagerService deviceManager;

    /**
     * Package-private, so callers outside device.runtime go through initialize; the local device
     * takes the configured uuid and name but has no route until start.
     */
    Platform(PlatformConfig config) {
        this.config = config;
        localDevice = new Device();
        localDevice.uuid = config.uuid;
        localDevice.name = config.name;
    }

    public static synchronized Platform getInstance() {
        return instance;
    }

    public static synchronized void initialize(PlatformConfig config) {
        instance = new Platform(config);
    }

    public synchronized void start() throws TException {
        ServiceStore store = ExplorerRegistry.getInstance().getServiceStore();
        // The returned port, not config.port, is what the inet route advertises.
        int port = TTransportManager.InstanceHolder.instance.startServer(config.host, config.port, store::getProcessor);
        try {
            localDevice.putRoute("inet", new InetRoute(config.host, port));
            registrar = new Registrar();
            discoveryManager = new DiscoveryManager(registrar, registrar.updates);
            // The registrar and discovery manager refer to each other, so the back-reference is
            // set as soon as both exist.
            registrar.discoveryManager = discoveryManager;
            deviceManager = new DeviceManagerService(discoveryManager);
            store.addService(deviceManager.getDefaultService(), deviceManager.getStub());
            store.addService(Registrar.description(), new RegistrarApi.Processor(registrar));
            deviceManager.startServices();
            // Registered before discoveryManager.start so the local explorer is in the registry
            // when discovery begins; stop removes it under the same LocalExplorer.ID.
            ExplorerRegistry.getInstance().explorers.put(LocalExplorer.ID, new LocalExplorer(config.recordDir));
            discoveryManager.start();
            discoveryManager.markExplorers(discoveryManager.getExplorerIds(), true);
            discoveryManager.startSearch(null, true);
        } catch (RuntimeException e) {
            // Undoes whatever part of the setup succeeded, then rethrows the original exception.
            stop();
            throw e;
        }
    }

    public synchronized void stop() {
        Explorer explorer = ExplorerRegistry.getInstance().explorers.remove(LocalExplorer.ID);
        if (explorer != null) {
            explorer.shutdown(true);
        }
        ServiceStore store = ExplorerRegistry.getInstance().getServiceStore();
        // Null when start failed before creating it, or when the platform is already stopped.
        if (deviceManager != null) {
            deviceManager.stopServices();
            store.removeService(deviceManager.getDefaultService().serviceId);
        }
        store.removeService(Registrar.description().serviceId);
        TTransportManager.InstanceHolder.instance.stopServer();
        // Clears the inet route so the local device advertises no address while stopped.
        localDevice.routes = null;
        deviceManager = null;
        discoveryManager = null;
        registrar = null;
    }
}
