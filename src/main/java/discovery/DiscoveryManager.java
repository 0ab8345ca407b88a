package discovery;

import app.sdk.core.discovery.connectivity.ConnectivityVerifier;
import app.connection.Log;
import app.core.platform.model.Device;
import app.core.platform.model.DeviceResponse;
import app.sdk.core.model.DeviceType;
import app.sdk.core.model.RegistrarCallback;
import app.core.platform.model.ServiceDescription;
import app.core.platform.runtime.services.ExplorerRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends explorer reports of devices and services into the device registry, and notifies the
 * registrar of changes.
 */
public class DiscoveryManager implements Discoverer {

    /** Encapsulate Registrar. */
    public final Registrar registrar;
    /** Encapsulate DeviceRegistry */
    public final DeviceRegistry deviceRegistry;
    
    /** Used to re-announce discovery records. */
    public RecordAnnouncer recordAnnouncer;
    /** Used to verify connectivity to devices. */
    public final ConnectivityVerifier connectivityVerifier;
    
    /** Set of devices we are currently exchanging with */
    public final Set<String> exchangingDevices;

    public DiscoveryManager(Registrar registrar, RecordSource recordSource) {
        this.registrar = registrar;
        this.deviceRegistry = registrar.deviceRegistry;
        this.connectivityVerifier = new ConnectivityVerifier(this);

        // Service exchange tasks may run at the same time. The synchronized set makes the result
        // of add a reliable per-device claim.
        this.exchangingDevices = Collections.synchronizedSet(new HashSet<String>());

        // create a RecordAnnouncer with the RecordSource
        this.recordAnnouncer = new RecordAnnouncer(recordSource);
    }

    /**
     * Add the device to the registry. If a known device has the same CDS id and is a
     * cast device, it is removed and the services are added again for the newly
     * discovered device.
     *
     * @param explorer the protocol explorer that found the device
     * @param device item to add.
     * @return True if the registry was updated.
     */
    public boolean deviceFound(Explorer explorer, Device device) {
        // The local device is rejected without touching the registry.
        if (WhisperLinkUtil.isLocalDevice(device)) {
            Log.error("DiscoveryManager", "Local device re-discovered again! This should not happen", null);
            return false;
        }

        // Look for a known device with the same CDS id.
        List<ServiceDescription> services = null;
        Device oldDevice = null;
        List<Device> knownDevices = deviceRegistry.getDevices(true);
        String cdsId = device.cdsId;
        if (!WhisperLinkUtil.isEmpty(cdsId)) {
            for (Device candidate : knownDevices) {
                String candidateCdsId = candidate.cdsId;
                // The match ignores case, and the first known device that matches wins.
                if (!WhisperLinkUtil.isEmpty(candidateCdsId) && cdsId.equalsIgnoreCase(candidateCdsId)) {
                    Log.debug("WPDeviceUtil", "Found CdsId in list:" + WhisperLinkUtil.describe(candidate), null);
                    oldDevice = candidate;
                    break;
                }
            }
        }

        if (oldDevice != null) {
            // Only WHISPERCAST duplicates are replaced. Other kinds are logged, and the new device
            // is added alongside them.
            if (oldDevice.kind == DeviceType.Kind.WHISPERCAST) {
                Log.info("DiscoveryManager",
                        "Found duplicate WhisperCast device - removing and transferring services", null);
                // Services are read before the old device is removed below. They are re-added only
                // if addDevice reports a change.
                services = deviceRegistry.getServices(oldDevice.uuid);
                // Remove the old Device.. This replacement would be taken care of further..
                deviceLost(explorer, oldDevice);
            } else {
                Log.debug("DiscoveryManager", "Found CDS Duplicate that is not a WhisperCastDisplay!" +
                        " New Device=" + WhisperLinkUtil.describe(device) + 
                        " duplicate=" + WhisperLinkUtil.describe(oldDevice), null);
            }
        }

        boolean deviceUpdated = deviceRegistry.addDevice(explorer, device);
        Log.info("DiscoveryManager", "deviceFound(): uuid=" + WhisperLinkUtil.describe(device) + " explorer=" +
              explorer.getId() + " updated=" + deviceUpdated, null);

        // If the registry did not change, the transferred services are dropped and no serviceAdded
        // callbacks run.
        if (deviceUpdated) {
            if (services != null) {
                for (ServiceDescription service : services) {
                    Log.debug("DiscoveryManager", "service transferred: device="
                            + WhisperLinkUtil.describe(device) + ", service=" + service.serviceId, null);
                    serviceAdded(explorer, service, device);
                }
            }
        }

        return deviceUpdated;
    }

    /**
     * Remove the device from the registry. If the registry was updated, the
     * registrar is informed that the device's services are lost.
     *
     * @param explorer the explorer that lost the device.
     * @param device to mark as lost
     */
    public void deviceLost(Explorer explorer, Device device) {
        // Services are captured before removeDevice, so they are still known for the notifications
        // that follow.
        List<ServiceDescription> services = deviceRegistry.getServices(device.uuid);

        boolean updated = deviceRegistry.removeDevice(explorer, device);
        Log.debug("DiscoveryManager", "deviceLost(): uuid=" + WhisperLinkUtil.describe(device) + " explorer="
              + explorer.getId() + " updated=" + updated, null);

        // Notifications go out only when removal changed the registry, so a repeated loss report
        // sends none.
        if (updated) {
            if (services != null) {
                // Removing services
                for (ServiceDescription service : services) {
                    registrar.notifyServiceLost(explorer, service, device);
                }
            }
        }
    }

    // From the Discoverer Interface
    @Override
    public void start() {
        Log.debug("DiscoveryManager", "starting explorers", null);

        ConnectivityVerifier verifier = this.connectivityVerifier;
        // The verifier's scheduler and device checker are started at most once, however often
        // start is called.
        if (verifier.started) {
            Log.warn("ConnectivityVerifier", "Already started, don't start again", null);
        } else {
            verifier.scheduler.start();
            verifier.deviceChecker.start();
            verifier.started = true;
        }
        
        recordAnnouncer.start();

        List<Explorer> failedExplorers = new ArrayList<Explorer>();
        
        Update update = registrar.updates.current();
        Log.debug("DiscoveryManager", "update=" + update, null);

        // Every explorer receives the same update, read once above.
        // An explorer that fails to start is collected, then removed and shut down below.
        for (Explorer explorer : getExplorers()) {
            try {
                explorer.start(this, registrar, update);
            } catch (Exception e) {
                Log.error("DiscoveryManager", "Failed to start explorer " + explorer.getId(), e);
                failedExplorers.add(explorer);
            }
        }

        ExplorerRegistry explorerRegistry = ExplorerRegistry.getInstance();
        for (Explorer explorer : failedExplorers) {
            explorerRegistry.explorers.remove(explorer.getId()).shutdown(false);
        }
    }

    /**
     * return the explorers held by the explorer registry
     * @return non-null (but possibly empty) collection of explorers
     */
    public Collection<Explorer> getExplorers() {
        return ExplorerRegistry.getInstance().explorers.values();
    }

    public void serviceLost(Explorer explorer, ServiceDescription service, Device device) {
        Log.debug("DiscoveryManager", "serviceLost: device=" + device.uuid + ", service="
              + service.serviceId + ", explorer=" + explorer.getId(), null);

        if (deviceRegistry.removeService(device.uuid, service.serviceId)) {
            registrar.notifyServiceLost(explorer, service, device);
        }
    }

    public void checkDevices(List<Device> devices) {
        ConnectivityVerifier verifier = this.connectivityVerifier;
        // checkDevices is valid only after start. A null or empty list only logs.
        if (!verifier.started) {
            throw new IllegalStateException("Can't check devices before validator is started");
        }
        if (devices != null && !devices.isEmpty()) {
            // Devices are queued before verify runs, and the scheduler is triggered last.
            verifier.deviceChecker.addDevices(devices);
            verifier.deviceChecker.verify();
            verifier.scheduler.trigger();
        } else {
            Log.info("ConnectivityVerifier", "No devices to verifiy, return", null);
        }
    }

    /**
     * Starts searching on the given explorers, or on all explorers if none are given.
     *
     * @param explorerIds List of explorer ids
     * @param continuous flag passed on to each explorer's search
     */
    @Override
    public void startSearch(List<String> explorerIds, boolean continuous) {
        // A null list means every registered explorer.
        List<String> resolvedIds = resolveExplorerIds(explorerIds);
        Set<String> failedExplorerIds = new HashSet<String>();

        // A failure does not stop the loop. Unknown and failing ids are collected and reported in
        // one exception after all explorers have been tried.
        for (String explorerId : resolvedIds) {
            Explorer explorer = getExplorer(explorerId);
            if (explorer != null) {
                try {
                    explorer.search(continuous);
                    // Skips the failure record for an explorer that searched without error.
                    continue;
                } catch (Throwable throwable) {
                    Log.debug("DiscoveryManager", "Fail to search on explorer, explorer id="
                            + explorer.getId(), null);
                    explorerId = explorer.getId();
                }
            }
            failedExplorerIds.add(explorerId);
        }

        throwIfFailed(failedExplorerIds, "Start search");
    }

    /**
     * Stops searching on the given explorers, or on all explorers if none are given.
     *
     * @param explorerIds List of explorer ids
     */
    @Override
    public void stopSearch(List<String> explorerIds) {
        explorerIds = resolveExplorerIds(explorerIds);
        Set<String> failedExplorerIds = new HashSet<String>();

        for (String explorerId : explorerIds) {
            Explorer explorer = getExplorer(explorerId);
            if (explorer != null) {
                try {
                    explorer.stopSearch();
                    continue;
                } catch (Throwable throwable) {
                    Log.debug("DiscoveryManager", "Failed to mark discoverable for explorer,"
                          + " explore id=" + explorerId, throwable);
                }
            }
            failedExplorerIds.add(explorerId);
        }

        throwIfFailed(failedExplorerIds, "Stop search");
    }

    @Override
    public Explorer getExplorer(String explorerId) {
        // An empty id yields null, which callers record as a failed explorer.
        if (WhisperLinkUtil.isEmpty(explorerId)) {
            return null;
        }
        return ExplorerRegistry.getInstance().explorers.get(explorerId);
    }

    /**
     * Re-announce the discovery records on all explorers.
     * @param force force discovery records to be re-written regardless of whether Discoverable
     */
    public void reAnnounceDiscoveryRecords(boolean force) {
        Update update = registrar.updates.current();
        Log.debug("DiscoveryManager", "reAnnounceDiscoveryRecords() update=" + update, null);
        recordAnnouncer.refresh();

        // An exception from one explorer is logged, and the remaining explorers still get the
        // record.
        for (Explorer explorer : getExplorers()) {
            try {
                explorer.addDiscoveryRecord(update, force);
            } catch(Exception e) {
                Log.error("DiscoveryManager", "Explorer " + (explorer != null ? explorer.getId() : "null") +
                        " failed adding discovery record for " + update.name, e);
            }
        }
    }

    /**
     * Records a service found on a device and, if the service may be accessed
     * from this device, notifies the registrar callbacks.
     *
     * @param explorer who found the service.
     * @param service the service that was added.
     * @param device who is fronting the service.
     */
    public void serviceAdded(Explorer explorer, ServiceDescription service, Device device) {
        //Update the registry
        deviceRegistry.addService(service, device);

        // The registry is updated in every case. Registrar callbacks run only when this check
        // passes.
        if (WhisperLinkUtil.isAccessible(service, WhisperLinkUtil.accessLevelOf(device))) {
            String explorerId = explorer.getId();
            Log.perf("RegistrarService", "RegistrarCallBack_ServiceAdded", "Perf Logging",
                    Log.Perf.PerfPhase.START);
            registrar.invokeCallbacks(RegistrarCallback.class,
                    new ServiceAddedInvoker(registrar, device, service, explorerId));
        } else {
            Log.debug("RegistrarService", "Service :" + service + ": from device :" + WhisperLinkUtil.describe(device)
                    + " to be accessed from this device. Skipping serviceAdded callback", null);
        }
    }

    public List<String> getExplorerIds() {
        Collection<Explorer> explorers = getExplorers();
        List<String> result = new ArrayList<String>(explorers.size());

        for (Explorer explorer : explorers) {
            result.add(explorer.getId());
        }

        return result;
    }

    /**
     * Only null expands to all explorers. An empty list is returned as given, so callers act on
     * nothing.
     */
    public final List<String> resolveExplorerIds(List<String> explorerIds) {
        return (explorerIds == null) ? getExplorerIds() : explorerIds;
    }

    /**
     * Returns the ids that were unknown or threw. An empty set means every explorer was marked.
     */
    public final Set<String> markExplorers(List<String> explorerIds, boolean discoverable) {
        Set<String> failedExplorerIds = new HashSet<String>();

        for (String explorerId : explorerIds) {
            Explorer explorer = getExplorer(explorerId);
            if (explorer != null) {
                try {
                    if (discoverable) {
                        explorer.markDiscoverable();
                    } else {
                        explorer.markUndiscoverable();
                    }
                    continue;
                } catch (Throwable throwable) {
                    Log.debug("DiscoveryManager", "Failed to mark discoverable for explorer,"
                          + " explore id=" + explorerId, throwable);
                }
            }
            failedExplorerIds.add(explorerId);
        }
        return failedExplorerIds;
    }

    /**
     * An empty set returns quietly. Otherwise the message names the action and every failed id.
     */
    public final void throwIfFailed(Set<String> failedExplorerIds, String action) {
        if (!failedExplorerIds.isEmpty()) {
            throw new IllegalStateException(action + " failed on explorers,"
                  + " explorers ids=" + failedExplorerIds);
        }
    }

    public Set<Explorer> getExplorersOfType(String type) {

        Collection<Explorer> explorers = getExplorers();
        // Doubling the count keeps the set under the default load factor, so it never rehashes.
        // With 5 explorers, capacity 10 rounds to 16 with a threshold of 12.
        Set<Explorer> resultSet = new HashSet<Explorer>(explorers.size() * 2);

        for (Explorer explorer : explorers) {
            // type must be non-null. An explorer whose getType returns null never matches.
            if (type.equals(explorer.getType())) {
                resultSet.add(explorer);
            }
        }

        return resultSet;
    }

    /** Exchanges services with a device. */
    public class ServiceExchangeTask implements Runnable {
        public final Device device;
        public final String serviceUuid;
        public final String explorerId;
        public final Explorer explorer;

        public ServiceExchangeTask(Device device,
            Explorer explorer, String serviceUuid, String explorerId) {
            this.explorer = explorer;
            this.device = device;
            this.serviceUuid = serviceUuid;
            this.explorerId = explorerId;
        }
        
        @Override
        public void run() {

            // Add and track the devices we are currently exchanging services with.
            if(!exchangingDevices.add(device.uuid)){
                Log.info("DiscoveryManager", "Services already being exchanged for :"
                        + device.uuid, null);
                return;
            }

            try {

                DeviceResponse deviceResponse = WhisperLinkUtil.exchangeServices(device, serviceUuid,
                        deviceRegistry, DiscoveryManager.this, explorer, false);

                if (deviceResponse == null) {
                    // This fallback runs only when the first exchange returns no response.
                    deviceResponse = WhisperLinkUtil.fetchServices(device,
                            DiscoveryManager.this, explorerId, explorer,
                            deviceRegistry);
                }

                if (deviceResponse != null) {
                    RecordAnnouncer announcer = recordAnnouncer;

                    // Find the exchange explorer whose type matches the explorer id.
                    ExchangeExplorer exchangeExplorer = null;
                    for (Explorer candidate : getExplorers()) {
                        // explorerId is compared with the explorer's type, not its id. If no
                        // exchange explorer matches, announce receives null.
                        if (candidate instanceof ExchangeExplorer && candidate.getType().equals(explorerId)) {
                            exchangeExplorer = (ExchangeExplorer) candidate;
                            break;
                        }
                    }

                    List<DeviceResponse> responses = new ArrayList<DeviceResponse>();
                    responses.add(deviceResponse);
                    announcer.announce(exchangeExplorer, responses);
                }
            } finally{
                // The claim is released even if the exchange throws, so later tasks for this
                // device are not blocked.
                exchangingDevices.remove(device.uuid);
            }
        }
    }
}
