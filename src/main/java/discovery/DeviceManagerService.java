/*
 * Serves the local device manager over Thrift: remote peers push or withdraw the services of a
 * device, and queries are answered from the explorer registry's shared service store. Incoming
 * service lists are checked for nulls, resolved to the explorer named by id, and then passed to
 * the discovery manager as device-found, service-added or service-lost events. addServices
 * performs that publish on a background TaskRunner task and replies at once with the local device
 * and every service in the store. Lookups such as queryService and findService scan that same
 * store by service id.
 */
package discovery;

import app.core.platform.model.DataExporter;
import app.core.platform.model.Device;
import app.core.platform.model.DeviceManagerApi;
import app.core.platform.model.DeviceManagerProcessor;
import app.core.platform.model.DeviceResponse;
import app.core.platform.model.ServiceDescription;
import app.core.platform.model.Transport;
import app.core.platform.runtime.services.BaseService;
import app.core.platform.runtime.services.ExplorerRegistry;
import app.connection.Log;
import device.util.TaskRunner;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerService extends BaseService implements DeviceManagerApi {
    /**
     * Receives the device and service events that publishServices and removeServices derive, and
     * resolves explorer ids to explorers.
     */
    public final DiscoveryManager discoveryManager;

    public DeviceManagerService(DiscoveryManager discoveryManager) {
        Log.info("DeviceManagerService", "DeviceManagerService instantiating", null);
        this.discoveryManager = discoveryManager;
    }

    /**
     * Null checks run on the caller's thread so bad input fails the remote call with a TException.
     * The publish itself runs later on TaskRunner, so a failure there is only logged. The reply is
     * built without waiting for it.
     */
    @Override
    public DeviceResponse addServices(DeviceResponse deviceServices, final String explorerId) throws TException {
        if (deviceServices == null || deviceServices.device == null || deviceServices.services == null) {
            throw new TException("Illegal Arguments. Device/Services cannot be null :" + deviceServices);
        }
        TaskRunner.post("DeviceManagerService_SvcExchng", new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceManagerService.this.publishServices(deviceServices.device, deviceServices.services, explorerId);
                } catch (TException e) {
                    Log.error("DeviceManagerService", "Exception when adding services from device :" + WhisperLinkUtil.describe(deviceServices.device), e);
                }
            }
        });
        return new DeviceResponse(WhisperLinkUtil.getLocalDevice(false), ExplorerRegistry.getInstance().getServiceStore().getServices());
    }

    /**
     * Returns a list with at most one service, or an empty list when findService finds no match,
     * always paired with the local device.
     */
    @Override
    public DeviceResponse queryService(String serviceName) {
        ArrayList<ServiceDescription> services = new ArrayList<>();
        ServiceDescription svc = findService(serviceName);
        if (svc != null) {
            services.add(svc);
        }
        return new DeviceResponse(WhisperLinkUtil.getLocalDevice(true), services);
    }

    @Override
    public DeviceResponse listServices() {
        return new DeviceResponse(WhisperLinkUtil.getLocalDevice(false), ExplorerRegistry.getInstance().getServiceStore().getServices());
    }

    @Override
    public DataExporter getDataExporter(String serviceName) {
        Device device = WhisperLinkUtil.getLocalDevice(false);
        RegistrarStore store = RegistrarStore.getInstance();
        // The exporter is looked up by service name in RegistrarStore; a name with no entry gives
        // a DataExporter holding a null description.
        Log.info("RegistrarStore",
                "getDataExporterFor :" + serviceName + ": exporter :" + store.exporters.get(serviceName), null);
        ServiceDescription exporter = store.exporters.get(serviceName);
        return new DataExporter(device, exporter);
    }

    @Override
    public Transport getTransport(boolean b) {
        return null;
    }

    @Override
    public void updateExporter(DataExporter dataExporter, boolean b) {
    }

    @Override
    public Device getDeviceInfo() {
        return WhisperLinkUtil.getLocalDevice(true);
    }

    @Override
    public ServiceDescription getDefaultService() {
        return WhisperLinkUtil.deviceManagerDescription();
    }

    @Override
    public TProcessor getStub() {
        return new DeviceManagerProcessor<>(this);
    }

    @Override
    public Object getOwner() {
        return this;
    }

    @Override
    public void startServices() {
    }

    @Override
    public void stopServices() {
    }

    @Override
    public void removeExporter(DataExporter exporter) {
    }

    /**
     * Returns null for a name that WhisperLinkUtil.isEmpty accepts, then scans the store linearly;
     * the first service whose serviceId equals the name wins, and null means no match.
     */
    @Override
    public ServiceDescription findService(String serviceName) {
        if (WhisperLinkUtil.isEmpty(serviceName)) {
            return null;
        }
        for (ServiceDescription svc : ExplorerRegistry.getInstance().getServiceStore().getServices()) {
            if (serviceName.equals(svc.serviceId)) {
                return svc;
            }
        }
        return null;
    }

    /**
     * An empty list is only logged, so nothing is removed. An unknown explorer id is logged and
     * the method returns without throwing, so callers cannot tell it apart from success.
     */
    @Override
    public void removeServices(Device device, List<ServiceDescription> services, String explorerId) throws TException {
        if (services == null || explorerId == null || device == null) {
            throw new TException("None of the arguments can be null");
        }
        if (services.isEmpty()) {
            Log.debug("DeviceManagerService", "Number of services advertised device :" + WhisperLinkUtil.describe(device) + " is 0", null);
        }
        Explorer explorer = this.discoveryManager.getExplorer(explorerId);
        if (explorer == null) {
            Log.error("DeviceManagerService", "Explorer with Id :" + explorerId + ", could not be found", null);
            return;
        }
        for (ServiceDescription service : services) {
            this.discoveryManager.serviceLost(explorer, service, device);
        }
    }

    /**
     * The device is reported to the discovery manager before any of its services, so each
     * serviceAdded call refers to a device already announced for this explorer. With an empty list
     * only the device is reported.
     */
    @Override
    public void publishServices(Device device, List<ServiceDescription> services, String explorerId) throws TException {
        if (services == null || explorerId == null || device == null) {
            throw new TException("None of the arguments can be null");
        }
        if (services.isEmpty()) {
            Log.debug("DeviceManagerService", "Number of services advertised device :" + WhisperLinkUtil.describe(device) + " is empty", null);
        }
        Explorer explorer = this.discoveryManager.getExplorer(explorerId);
        if (explorer == null) {
            Log.error("DeviceManagerService", "Explorer with Id :" + explorerId + ", could not be found", null);
            return;
        }
        this.discoveryManager.deviceFound(explorer, device);
        for (ServiceDescription service : services) {
            this.discoveryManager.serviceAdded(explorer, service, device);
        }
    }
}
