package discovery;

import app.sdk.common.identity.DeviceKey;
import app.connection.Log;
import app.core.platform.model.DataExporter;
import app.sdk.core.model.ServiceFilter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps filters per device key. Every change to filtersByKey holds the map's own monitor, so each
 * check-then-act sequence on a key's list is atomic with the others.
 */
public class DiscoveryFilterRegistry {
    public ConcurrentMap<DeviceKey, List<DataExporter>> filtersByKey =
        new ConcurrentHashMap<DeviceKey, List<DataExporter>>();
    public ConcurrentMap<DeviceKey, List<ServiceFilter>> pendingFilters =
        new ConcurrentHashMap<DeviceKey, List<ServiceFilter>>();
    
    public void addFilter(DeviceKey key, DataExporter filter) {
        Log.debug("DiscoveryFilterRegistry", String.format("addFilter: %s, %s", key, WhisperLinkUtil.describe(filter)), null);
        // Holding the lock makes get, create and put one step, so two callers adding to the same
        // new key share a single list.
        synchronized (filtersByKey) {
            List<DataExporter> filterList = filtersByKey.get(key);
            if (filterList == null) {
                Log.debug("DiscoveryFilterRegistry", String.format("addFilter: creating new list for %s", key), null);
                // A copy-on-write list lets getFilters callers iterate without the lock while
                // filters are added or removed.
                filterList = new CopyOnWriteArrayList<DataExporter>();
                filtersByKey.put(key, filterList);
            }
            // Adding an existing filter again does nothing; a filter appears at most once per key.
            if (!filterList.contains(filter)) {
                filterList.add(filter);
            }
            Log.debug("DiscoveryFilterRegistry", String.format("addFilter: %s, adding %s, has %d", key, WhisperLinkUtil.describe(filter), filterList.size()), null);
        }
    }
    
    /**
     * Removes a filter for the given key and drops the key's entry once its list is empty.
     * @return true if no filters remain for the key
     */
    public final boolean removeFilterEntry(DeviceKey key, DataExporter filter) {
        synchronized (filtersByKey) {
            List<DataExporter> filterList = filtersByKey.get(key);
            if (filterList == null) {
                return true; // already removed
            }
            filterList.remove(filter);
            Log.debug("DiscoveryFilterRegistry", String.format("removeCallback: %s, removing %s, has %d", key, WhisperLinkUtil.describe(filter), filterList.size()), null);
            // An empty list is never left in the map, so a missing key means the key has no
            // filters.
            if (filterList.isEmpty()) {
                filtersByKey.remove(key);
                Log.debug("DiscoveryFilterRegistry", String.format("removeCallback, removed entry: %s", key), null);
                return true;
            }
        }
        return false;
    }
 
    /**
     * Remove a filter for the given key. If no filters remain for the key,
     * its pending filters are dropped as well.
     * @param key the device key
     * @param filter the filter to remove
     */
    public void removeFilter(DeviceKey key, DataExporter filter) {
        Log.debug("DiscoveryFilterRegistry", String.format("removeFilter: %s, %s", key, WhisperLinkUtil.describe(filter)), null);
        // The monitor is taken again inside removeFilterEntry, which Java allows. Holding it here
        // makes removing the last filter and dropping pending filters one step that no addFilter
        // can interleave with.
        synchronized (filtersByKey) {
            if (removeFilterEntry(key, filter)) {
                pendingFilters.remove(key);
            }
        }
    }

    /**
     * Returns the live list, read without the lock, or an immutable empty list when the key has
     * none.
     */
    public List<DataExporter> getFilters(DeviceKey key) {
        List<DataExporter> filters = filtersByKey.get(key);
        if (filters == null) {
            filters = Collections.emptyList();
        }
        return filters;
    }

    /**
     * @return true if there are any unverified keys
     */
    public synchronized boolean hasUnverifiedKey() {
        for (DeviceKey key: filtersByKey.keySet()) {
            if (!key.isVerified())
                return true;
        }
        return false;
    }
}
