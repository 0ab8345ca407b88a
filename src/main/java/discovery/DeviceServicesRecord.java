/*
 * Keeps one remote device's merged state across all the explorers that report it. The state has
 * four parts: a base device copy, a per-explorer Device holding that explorer's routes, an enabled
 * flag per explorer id, and the device's services keyed by id. Explorer reports enter through
 * applyDevice, which first enables the explorer and then merges fields and routes with
 * mergeDevice. Services enter through addService and removeService. Readers get fresh copies from
 * buildDevice, getDevice, getFilteredDevice or snapshot. These copies take their inet route from
 * the first explorer in the priority list order. Most methods lock the record. Changes to the set
 * of enabled inet explorers are reported as counter metrics.
 */
package discovery;

import app.core.platform.model.Attributes;
import app.core.platform.model.Capability;
import app.core.platform.model.Device;
import app.core.platform.model.ExtendedInfo;
import app.core.platform.model.InetRoute;
import app.core.platform.model.ServiceDescription;
import app.core.platform.runtime.services.ExplorerRegistry;
import app.connection.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class DeviceServicesRecord {
    /**
     * Copy of the reported device with routes cleared at construction; mergeDevice later updates
     * its fields in place.
     */
    public Device device;
    /**
     * Explorer priority used by firstExplorerIn. Within this class only reset adds names, and
     * moveToFront only reorders names already present.
     */
    public LinkedList<String> order;
    /**
     * Explorer id to a Device whose routes are the ones that explorer reported; entries are
     * created lazily by getOrCreateDevice.
     */
    public Map<String, Device> routes;
    /**
     * Explorer id to whether it currently reports the device. Disabled explorers stay in the map
     * as false and are never removed here.
     */
    public final Map<String, Boolean> enabled;
    /**
     * Services keyed by serviceId; a second service with the same id replaces the first.
     */
    public final Map<String, ServiceDescription> services;

    /**
     * changed is true when any device field, extended info or route changed. needsRefresh is true
     * when routes went into the per-explorer entry rather than the base device.
     */
    public static class UpdateResult {
        public boolean changed;
        public boolean needsRefresh;

        public UpdateResult(boolean changed, boolean needsRefresh) {
            this.changed = changed;
            this.needsRefresh = needsRefresh;
        }
    }

    /**
     * A null device leaves this.device null. Routes are cleared on the copy so that per-explorer
     * entries hold them.
     */
    public DeviceServicesRecord(Device device, ServiceDescription service) {
        if (device != null) {
            this.device = new Device(device);
            this.device.routes = null;
        }
        this.services = new HashMap<>();
        if (service != null) {
            this.services.put(service.serviceId, service);
        }
        this.enabled = new HashMap<>();
        this.routes = new HashMap<>();
        this.order = new LinkedList<>();
        reset();
    }

    /**
     * A non-null a is copied and compared with b. A null a counts as equal when b is null or
     * matches a freshly built InetRoute. For example, (null, null) gives true.
     */
    public static boolean routesEqual(InetRoute a, InetRoute b) {
        if (a != null) {
            return WhisperLinkUtil.sameRoute(new InetRoute(a), b);
        }
        if (b == null || WhisperLinkUtil.sameRoute(new InetRoute(), b)) {
            return true;
        }
        return false;
    }

    /**
     * Routes from every per-explorer entry are merged first and the base device's routes after, so
     * on a shared key the base device wins. Between explorers, the HashMap iteration order decides
     * which route wins.
     */
    public synchronized Device snapshot() {
        Device snapshot = new Device(this.device);
        Map<String, InetRoute> routeMap = new HashMap<>();
        for (Map.Entry<String, Device> entry : this.routes.entrySet()) {
            Map<String, InetRoute> r = entry.getValue().routes;
            if (r != null) {
                for (Map.Entry<String, InetRoute> rentry : r.entrySet()) {
                    routeMap.put(rentry.getKey(), rentry.getValue());
                }
            }
        }
        Map<String, InetRoute> deviceRoutes = this.device.routes;
        if (deviceRoutes != null) {
            for (Map.Entry<String, InetRoute> rentry : deviceRoutes.entrySet()) {
                routeMap.put(rentry.getKey(), rentry.getValue());
            }
        }
        snapshot.routes = routeMap;
        return snapshot;
    }

    /**
     * While the record is active, every route name used by an enabled explorer is removed from the
     * built copy. For example, with an enabled inet explorer the "inet" key is dropped.
     */
    public synchronized Device getFilteredDevice() {
        Device filtered = buildDevice();
        if (isActive() && filtered.routes != null) {
            for (String key : routesOfEnabled()) {
                filtered.routes.remove(key);
            }
        }
        return filtered;
    }

    /**
     * An id unknown to the global ExplorerRegistry gives an immutable empty list; otherwise the
     * list holds just that explorer's route name.
     */
    public final List<String> getRouteNames(String explorerId) {
        ArrayList<String> result = new ArrayList<>();
        Explorer explorer = ExplorerRegistry.getInstance().explorers.get(explorerId);
        if (explorer == null) {
            return Collections.emptyList();
        }
        result.add(explorer.getRouteName());
        return result;
    }

    /**
     * Counter name is the prefix plus the explorer id; for example, "mdns" gives
     * "INET_DISCOVERY_mdns".
     */
    public final void reportCounter(String explorerName) {
        Log.recordMetric(null, String.format("%s%s", "INET_DISCOVERY_", explorerName), Log.Metrics.MetricType.COUNTER, 1.0d);
    }

    /**
     * The first explorer in order that is enabled is preferred. If none is enabled, the first one
     * in order that has any enabled entry is used, even if disabled. Its inet route, possibly
     * null, is put under "inet". With no match the copy gets no inet route.
     */
    public final synchronized Device buildDevice() {
        Device copy = new Device(this.device);
        String bestExplorer = firstExplorerIn(enabledExplorers());
        if (bestExplorer == null) {
            bestExplorer = firstExplorerIn(this.enabled.keySet());
        }
        if (bestExplorer != null) {
            copy.putRoute("inet", getRoute(getOrCreateDevice(bestExplorer), "inet"));
        }
        return copy;
    }

    /**
     * Mutates the given copy in place, keeping only routes whose names some enabled explorer uses.
     * A copy with no routes is logged and returned unchanged.
     */
    public final Device filterRoutes(Device copy) {
        if (copy.routeCount() == 0) {
            Log.debug("DeviceServicesRecord", WhisperLinkUtil.describe(this.device) + " is enabled but it does not have any routes.", null);
            return copy;
        }
        Map<String, InetRoute> routeMap = copy.routes;
        Set<String> enabledRoutes = routesOfEnabled();
        Iterator<Map.Entry<String, InetRoute>> it = routeMap.entrySet().iterator();
        while (it.hasNext()) {
            if (!enabledRoutes.contains(it.next().getKey())) {
                it.remove();
            }
        }
        return copy;
    }

    /*
     * Copies every field that differs from the incoming device into the current one and
     * merges its routes, either into the record's per-explorer entry (inet explorers) or
     * into the current device.
     */
    public static UpdateResult mergeDevice(Explorer explorer, Device current, Device incoming, DeviceServicesRecord record) {
        // A null device on either side reports no change and no refresh.
        if (incoming == null || current == null) {
            return new UpdateResult(false, false);
        }
        boolean changed = false;
        if (!WhisperLinkUtil.equal(current.name, incoming.name)) {
            current.name = incoming.name;
            changed = true;
        }
        if (!WhisperLinkUtil.equal(current.label, incoming.label)) {
            current.label = incoming.label;
            changed = true;
        }
        if (!WhisperLinkUtil.equal(current.tag, incoming.tag)) {
            current.tag = incoming.tag;
            changed = true;
        }
        if (current.type != incoming.type) {
            current.setType(incoming.type);
            changed = true;
        }
        // A null incoming info keeps the old one. A null old info takes the incoming object
        // itself, so both devices then share the same instance.
        ExtendedInfo newInfo = incoming.extendedInfo;
        boolean infoChanged;
        if (newInfo == null) {
            Log.debug("WPDeviceUtil", "updateDeviceExtendedInfo: new ExInfo is null, keeping old.", null);
            infoChanged = false;
        } else {
            ExtendedInfo oldInfo = current.extendedInfo;
            if (oldInfo == null) {
                Log.debug("WPDeviceUtil", "updateDeviceExtendedInfo: old ExInfo is null, replacing with new.", null);
                current.extendedInfo = incoming.extendedInfo;
                infoChanged = true;
            } else {
                boolean fieldsChanged = false;
                if (!WhisperLinkUtil.equal(oldInfo.vendor, newInfo.vendor)) {
                    oldInfo.vendor = newInfo.vendor;
                    fieldsChanged = true;
                }
                if (!WhisperLinkUtil.equal(oldInfo.model, newInfo.model)) {
                    oldInfo.model = newInfo.model;
                    fieldsChanged = true;
                }
                if (!WhisperLinkUtil.equal(oldInfo.osName, newInfo.osName)) {
                    oldInfo.osName = newInfo.osName;
                    fieldsChanged = true;
                }
                if (!WhisperLinkUtil.equal(oldInfo.osVersion, newInfo.osVersion)) {
                    oldInfo.osVersion = newInfo.osVersion;
                    fieldsChanged = true;
                }
                if (!WhisperLinkUtil.equal(oldInfo.hardwareRevision, newInfo.hardwareRevision)) {
                    oldInfo.hardwareRevision = newInfo.hardwareRevision;
                    fieldsChanged = true;
                }
                if (!WhisperLinkUtil.equal(oldInfo.firmwareVersion, newInfo.firmwareVersion)) {
                    oldInfo.firmwareVersion = newInfo.firmwareVersion;
                    fieldsChanged = true;
                }
                // Only keys present in the new map are added or overwritten; keys found only in
                // the old map survive. An empty new map keeps the old capabilities, and an empty
                // old map is replaced by the new Attributes object.
                Attributes newCaps = newInfo.capabilities;
                Map<String, String> newEntries = newCaps != null ? newCaps.entries : null;
                boolean capsChanged;
                if (newEntries != null && !newEntries.isEmpty()) {
                    Attributes oldCaps = oldInfo.capabilities;
                    Map<String, String> oldEntries = oldCaps != null ? oldCaps.entries : null;
                    if (oldEntries != null && !oldEntries.isEmpty()) {
                        capsChanged = false;
                        for (String key : newEntries.keySet()) {
                            String newValue = newEntries.get(key);
                            String oldValue = oldEntries.get(key);
                            if (!WhisperLinkUtil.equal(oldValue, newValue)) {
                                if (oldCaps.entries == null) {
                                    oldCaps.entries = new HashMap<>();
                                }
                                oldCaps.entries.put(key, newValue);
                                Log.debug("WPDeviceUtil", "updateDeviceExtendedInfoCapabilities: updating value for key=" + key
                                        + " from=" + oldValue + " to=" + newValue, null);
                                capsChanged = true;
                            }
                        }
                    } else {
                        Log.debug("WPDeviceUtil",
                                "updateDeviceExtendedInfoCapabilities: old dictionary is empty, replacing with new.", null);
                        oldInfo.capabilities = newCaps;
                        capsChanged = true;
                    }
                } else {
                    Log.debug("WPDeviceUtil",
                            "updateDeviceExtendedInfoCapabilities: new dictionary is empty, keeping old.", null);
                    capsChanged = false;
                }
                infoChanged = capsChanged || fieldsChanged;
            }
        }
        changed = infoChanged || changed;
        // For an inet explorer with a record, routes are copied into that explorer's own entry and
        // needsRefresh is set. Otherwise they are copied into the current device. In both cases
        // the boolean result of copyRoutes feeds into the result's changed flag.
        String routeName = explorer.getRouteName();
        boolean routesChanged;
        boolean needsRefresh;
        if (record != null && "inet".equals(routeName)) {
            routesChanged = WhisperLinkUtil.copyRoutes(record.getOrCreateDevice(explorer.getId()), incoming, routeName, true);
            needsRefresh = true;
        } else {
            routesChanged = WhisperLinkUtil.copyRoutes(current, incoming, routeName, true);
            needsRefresh = false;
        }
        return new UpdateResult(changed || routesChanged, needsRefresh);
    }

    /**
     * Returns an empty list unless the active state equals isPublished. For the local device,
     * services with empty or platform ids or with INTERNAL or RESTRICTED flags are left out.
     */
    public synchronized List<ServiceDescription> getServices(boolean isPublished) {
        ArrayList<ServiceDescription> result = new ArrayList<>();
        if (isActive() == isPublished) {
            if (WhisperLinkUtil.isLocalDevice(this.device)) {
                for (ServiceDescription svc : this.services.values()) {
                    if (!(svc == null || WhisperLinkUtil.isEmpty(svc.serviceId) || WhisperLinkUtil.isPlatformServiceId(svc.serviceId))) {
                        // A service is excluded when its flags share any bit with the combined
                        // INTERNAL and RESTRICTED mask.
                        Capability[] capArray = {Capability.INTERNAL, Capability.RESTRICTED};
                        if (!((svc.flags & WhisperLinkUtil.flagsOf(capArray)) != 0)) {
                            result.add(svc);
                        }
                    }
                }
            } else {
                result.addAll(this.services.values());
            }
        }
        return result;
    }

    public synchronized boolean applyDevice(Explorer explorer, Device newDevice) {
        String name = explorer.getId();
        // Enabling happens before the merge so that newlyEnabled records whether this explorer has just
        // started reporting the device.
        boolean newlyEnabled = setEnabled(name, true);
        UpdateResult result = mergeDevice(explorer, this.device, newDevice, this);
        // The explorer is moved to the front only when it was just enabled, its routes went into
        // its own entry, and it is not tclocal. The result is true if the explorer was newly
        // enabled or the merge changed anything.
        if (newlyEnabled && result.needsRefresh && !"tclocal".equals(explorer.getId())) {
            moveToFront(explorer.getId());
        }
        return newlyEnabled || result.changed;
    }

    /**
     * Returns false only when a service that sameAs considers equal is already stored under the
     * id; otherwise it stores or replaces and returns true. A null service fails on serviceId.
     */
    public synchronized boolean addService(ServiceDescription service) {
        String name = service.serviceId;
        if (this.services.containsKey(name)) {
            if (this.services.get(name).sameAs(service)) {
                return false;
            }
            this.services.put(name, service);
            return true;
        }
        this.services.put(name, service);
        return true;
    }

    /**
     * Records a counter named "INET_EXPLORERS_" followed by each sorted id plus "_" and then the
     * dot-joined indices. For example, explorers {a, b} with different inet routes give
     * "INET_EXPLORERS_a_b_0.0", and with equal routes "INET_EXPLORERS_a_b_0.1". An empty set gives
     * "INET_EXPLORERS_NONENONE". Reading the routes creates missing per-explorer entries as a side
     * effect.
     */
    public final void reportExplorers(SortedSet<String> explorers) {
        StringBuilder finalRoutes = new StringBuilder();
        if (explorers.size() == 0) {
            finalRoutes.append("NONE");
        } else {
            for (String explorer : explorers) {
                finalRoutes.append(explorer).append("_");
            }
        }
        StringBuilder explorerOrder = new StringBuilder();
        if (explorers.size() == 0) {
            explorerOrder.append("NONE");
        } else {
            InetRoute[] inetRoutes = new InetRoute[explorers.size()];
            int i = 0;
            for (String explorerName : explorers) {
                inetRoutes[i] = getRoute(getOrCreateDevice(explorerName), "inet");
                i++;
            }
            // Each explorer is tagged with the index of the first earlier explorer whose inet route differs, else its own index
            int[] explorerIndices = new int[inetRoutes.length];
            for (int index = 0; index < explorerIndices.length; index++) {
                explorerIndices[index] = index;
                boolean found = false;
                int j = 0;
                while (j < index && !found) {
                    if (!routesEqual(inetRoutes[index], inetRoutes[j])) {
                        explorerIndices[index] = j;
                        found = true;
                    }
                    j++;
                }
                if (index != 0) {
                    explorerOrder.append(".");
                }
                explorerOrder.append(explorerIndices[index]);
            }
        }
        Log.recordMetric(null, String.format("%s%s%s", "INET_EXPLORERS_", finalRoutes, explorerOrder), Log.Metrics.MetricType.COUNTER, 1.0d);
    }

    /**
     * Null when the active state differs from isPublished or when no service has that name.
     */
    public synchronized ServiceDescription getServiceByName(boolean isPublished, String name) {
        return isActive() == isPublished ? this.services.get(name) : null;
    }

    /**
     * Active and filtering gives a filtered copy, and not filtering gives the unfiltered copy
     * whatever the state. Filtering an inactive record gives null.
     */
    public synchronized Device getDevice(boolean shouldFilter) {
        Device copy = buildDevice();
        if (isActive() && shouldFilter) {
            filterRoutes(copy);
            return copy;
        }
        if (!shouldFilter) {
            return copy;
        }
        return null;
    }

    /**
     * Null for a null device, a null or empty route map, or a missing route name.
     */
    public final InetRoute getRoute(Device explorerDevice, String name) {
        Map<String, InetRoute> r;
        if (explorerDevice == null || (r = explorerDevice.routes) == null || r.size() == 0) {
            return null;
        }
        return r.get(name);
    }

    /**
     * Walks order from the front and returns the first name contained in the set, or null when
     * none is.
     */
    public final synchronized String firstExplorerIn(Set<String> explorers) {
        String name;
        Iterator<String> it = this.order.iterator();
        while (true) {
            if (!it.hasNext()) {
                name = null;
                break;
            }
            name = it.next();
            if (explorers.contains(name)) {
                break;
            }
        }
        return name;
    }

    public final synchronized void moveToFront(String name) {
        if (this.order.remove(name)) {
            this.order.addFirst(name);
        }
    }

    /**
     * Returns true only if the explorer was enabled. It then disables every explorer whose inet
     * route differs from this explorer's. This path bypasses setEnabled, so no metrics are
     * recorded.
     */
    public synchronized boolean disableExplorer(Explorer explorer) {
        String name = explorer.getId();
        boolean changed = false;
        if (this.enabled.containsKey(name) && this.enabled.get(name).booleanValue()) {
            changed = true;
            this.enabled.put(name, false);
            if (this.routes.containsKey(name)) {
                invalidateStale(this.routes.get(name));
            }
        }
        return changed;
    }

    /**
     * Compares against isEnabled, which treats an absent id as false, so disabling an unknown
     * explorer returns false and stores nothing. The inet explorer set is captured before and
     * after the change, and a metric is recorded only when its size differs. Metric errors are
     * logged and the method still returns true. A null enable fails on unboxing.
     */
    public final boolean setEnabled(String explorerName, Boolean enable) {
        synchronized (this) {
            if (isEnabled(explorerName) != enable.booleanValue()) {
                SortedSet<String> prevRoutes = explorersFor("inet");
                this.enabled.put(explorerName, enable);
                try {
                    if (enable.booleanValue() && getRouteNames(explorerName).contains("inet")) {
                        reportCounter(explorerName);
                    }
                    SortedSet<String> finalRoutes = explorersFor("inet");
                    if (prevRoutes.size() != finalRoutes.size()) {
                        reportExplorers(finalRoutes);
                    }
                } catch (Exception e) {
                    Log.debug("DeviceServicesRecord", "Caught error when generating ", e);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Sorted ids of enabled explorers whose registered route name equals routeName; the sorting
     * makes the metric names built from it stable.
     */
    public final SortedSet<String> explorersFor(String routeName) {
        Set<String> enabledIds = enabledExplorers();
        TreeSet<String> result = new TreeSet<>();
        for (String explorerId : enabledIds) {
            if (getRouteNames(explorerId).contains(routeName)) {
                result.add(explorerId);
            }
        }
        return result;
    }

    /**
     * Each per-explorer entry, including the one passed in, is compared by inet route, and
     * explorers whose route differs are marked disabled. Nothing happens when the base device is
     * null.
     */
    public synchronized void invalidateStale(Device curr) {
        if (this.device != null) {
            InetRoute newRoute = getRoute(curr, "inet");
            for (Map.Entry<String, Device> entry : this.routes.entrySet()) {
                if (!routesEqual(newRoute, getRoute(entry.getValue(), "inet"))) {
                    this.enabled.put(entry.getKey(), false);
                }
            }
        }
    }

    /**
     * Later calls with the same id return the same Device, so mutations made through it persist in
     * routes.
     */
    public final synchronized Device getOrCreateDevice(String name) {
        Device dev = this.routes.get(name);
        if (dev == null) {
            dev = new Device();
            this.routes.put(name, dev);
        }
        return dev;
    }

    /**
     * Returns whether a service with that id existed before removal.
     */
    public synchronized boolean removeService(String name) {
        boolean result = false;
        if (this.services.containsKey(name)) {
            result = true;
            this.services.remove(name);
        }
        return result;
    }

    public synchronized ServiceDescription getService(String name) {
        return this.services.get(name);
    }

    /**
     * Takes no lock itself; within this class it is reached from methods that already hold the
     * record's lock.
     */
    public final Set<String> enabledExplorers() {
        HashSet<String> result = new HashSet<>(this.enabled.keySet().size());
        for (String key : this.enabled.keySet()) {
            if (this.enabled.get(key).booleanValue()) {
                result.add(key);
            }
        }
        return result;
    }

    /**
     * Union of the route names of all enabled explorers, resolved through the global registry;
     * unknown ids contribute nothing.
     */
    public final Set<String> routesOfEnabled() {
        HashSet<String> result = new HashSet<>();
        for (String key : this.enabled.keySet()) {
            if (this.enabled.get(key).booleanValue()) {
                result.addAll(getRouteNames(key));
            }
        }
        return result;
    }

    public synchronized List<ServiceDescription> getAllServices() {
        ArrayList<ServiceDescription> allSvcs = new ArrayList<>();
        allSvcs.addAll(this.services.values());
        return allSvcs;
    }

    public synchronized boolean isEnabled(String explorerName) {
        return this.enabled.containsKey(explorerName) ? this.enabled.get(explorerName).booleanValue() : false;
    }

    /**
     * Both names go in with addFirst, so the final order is mdns and then tclocal.
     */
    public final synchronized void reset() {
        this.order.clear();
        this.order.addFirst("tclocal");
        this.order.addFirst("mdns");
    }

    /**
     * For a device other than the local one, the record is active only while some explorer is enabled.
     * Otherwise it is always active.
     */
    public synchronized boolean isActive() {
        if (!WhisperLinkUtil.isLocalDevice(this.device)) {
            for (String key : this.enabled.keySet()) {
                if (this.enabled.get(key).booleanValue()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
