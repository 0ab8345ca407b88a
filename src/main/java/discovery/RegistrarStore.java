/*
 * A process-wide singleton map of data exporter descriptions keyed by service name. Threads can
 * read and write it without outside locking, and it rejects null keys and values.
 */
package discovery;

import app.core.platform.model.ServiceDescription;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data exporters of this device, by service name.
 */
public class RegistrarStore {
    private static final RegistrarStore INSTANCE = new RegistrarStore();
    public final Map<String, ServiceDescription> exporters = new ConcurrentHashMap<>();

    public static RegistrarStore getInstance() {
        return INSTANCE;
    }
}
