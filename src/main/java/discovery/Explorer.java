/*
 * The contract each discovery protocol implements. An explorer is started once with the manager,
 * registrar and record to announce, then driven by search, record and discoverability calls until
 * shutdown.
 */
package discovery;

/**
 * Finds devices over one discovery protocol and announces this device on it. getRouteName names
 * the route kind its devices carry ("inet").
 */
public interface Explorer {
    String getId();

    String getType();

    String getRouteName();

    void start(DiscoveryManager manager, Registrar registrar, Update update);

    void shutdown(boolean removeRecord);

    /** Searches once, or until stopSearch when continuous. */
    void search(boolean continuous);

    void stopSearch();

    /** Takes the record to announce; announces it now when discoverable or forced. */
    void addDiscoveryRecord(Update update, boolean force);

    void markDiscoverable();

    void markUndiscoverable();
}
