/*
 * Keeps each hosted service's description and processor under its id in two maps. Both are updated
 * together under the object's lock, so readers never see one without the other.
 */
package app.core.platform.runtime.services;

import app.core.platform.model.ServiceDescription;

import org.apache.thrift.TProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The services this device hosts, by service id: their descriptions and processors.
 */
public class ServiceStore {
    private final Map<String, ServiceDescription> services = new LinkedHashMap<>();
    private final Map<String, TProcessor> processors = new HashMap<>();

    public synchronized void addService(ServiceDescription description, TProcessor processor) {
        // An existing id is replaced in both maps and keeps its original place in the listing
        // order.
        services.put(description.serviceId, description);
        processors.put(description.serviceId, processor);
    }

    public synchronized void removeService(String serviceId) {
        services.remove(serviceId);
        processors.remove(serviceId);
    }

    public synchronized List<ServiceDescription> getServices() {
        // Returns a copy, so callers may iterate while services change.
        return new ArrayList<>(services.values());
    }

    public synchronized TProcessor getProcessor(String serviceId) {
        return processors.get(serviceId);
    }
}
