/*
 * Caches this device's discovery record from a RecordSource; start and refresh both re-read it.
 * announce logs each exchange response and hands the cached record to the explorer without force.
 * All methods share the instance lock.
 */
package discovery;

import app.connection.Log;
import app.core.platform.model.DeviceResponse;

import java.util.List;

/**
 * Holds this device's discovery record, read from its source on start and refresh. After a service
 * exchange it announces the record again on the explorer that found the peer.
 */
public class RecordAnnouncer {
    public final RecordSource source;
    public Update record;

    public RecordAnnouncer(RecordSource source) {
        this.source = source;
    }

    public synchronized void start() {
        record = source.current();
    }

    public synchronized void refresh() {
        record = source.current();
    }

    public synchronized void announce(ExchangeExplorer explorer, List<DeviceResponse> responses) {
        for (DeviceResponse response : responses) {
            Log.info("RecordAnnouncer", "Exchanged with " + response, null);
        }
        // Nothing is announced before start has set a record, or when no explorer is given.
        if (explorer != null && record != null) {
            explorer.addDiscoveryRecord(record, false);
        }
    }
}
