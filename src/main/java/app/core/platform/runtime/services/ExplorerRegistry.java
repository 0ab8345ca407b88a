/*
 * Process-wide singleton, created eagerly, that holds the explorers by id in a concurrent map and
 * owns the single ServiceStore.
 */
package app.core.platform.runtime.services;

import discovery.Explorer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The explorers of this process by id, and the store of the services it hosts.
 */
public class ExplorerRegistry {
    private static final ExplorerRegistry INSTANCE = new ExplorerRegistry();
    /**
     * ConcurrentHashMap rejects null keys and values.
     */
    public final Map<String, Explorer> explorers = new ConcurrentHashMap<>();
    private final ServiceStore serviceStore = new ServiceStore();

    public static ExplorerRegistry getInstance() {
        return INSTANCE;
    }

    public ServiceStore getServiceStore() {
        return serviceStore;
    }
}
