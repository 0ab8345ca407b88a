/*
 * Discovers other platforms on this machine through files. Each platform announces itself by
 * writing its Device, in Thrift's binary protocol, to uuid.rec in the shared folder. A search
 * lists those files, decodes them and compares the result with the previous scan. New uuids go to
 * the DiscoveryManager and, when it accepts one, a service exchange is queued on TaskRunner; uuids
 * whose file vanished are reported lost. The instance lock guards all state. start must run before
 * a search, since scan reports to the manager that start stores.
 */
package discovery;

import app.connection.Log;
import app.core.platform.model.Device;
import device.util.TaskRunner;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Explorer for the platforms on this machine. A discoverable platform writes its record (its
 * device with routes) as a file in a folder they share; searching reads the other records. A
 * device whose record appears is found and gets a service exchange; one whose record goes is lost.
 */
public class LocalExplorer implements ExchangeExplorer {
    public static final String ID = "tclocal";
    private final File dir;
    private DiscoveryManager manager;
    private Update record;
    private boolean discoverable;
    /**
     * Devices seen in the last scan, by uuid. scan swaps in a new map each time instead of editing
     * this one.
     */
    private Map<String, Device> found = new HashMap<>();
    /**
     * Non-null only while a continuous search runs; stopSearch resets it, so a later continuous
     * search can start again.
     */
    private ScheduledExecutorService searcher;

    public LocalExplorer(File dir) {
        this.dir = dir;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getType() {
        return ID;
    }

    @Override
    public String getRouteName() {
        return "inet";
    }

    @Override
    public synchronized void start(DiscoveryManager manager, Registrar registrar, Update update) {
        this.manager = manager;
        this.record = update;
        // A missing folder is created. If that fails, start aborts with UncheckedIOException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new UncheckedIOException(new IOException("Cannot create " + dir));
        }
    }

    @Override
    public synchronized void shutdown(boolean removeRecord) {
        stopSearch();
        if (removeRecord) {
            markUndiscoverable();
        }
    }

    @Override
    public synchronized void search(boolean continuous) {
        if (!continuous) {
            scan();
        } else if (searcher == null) {
            searcher = Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "LocalExplorer");
                thread.setDaemon(true);
                return thread;
            });
            // The first scan runs at once, then each next one 300 ms after the previous finishes.
            // An exception escaping scan stops all later runs, because the executor suppresses
            // them. scan is synchronized, so it never overlaps a one-shot scan or a change of the
            // record.
            searcher.scheduleWithFixedDelay(this::scan, 0, 300, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public synchronized void stopSearch() {
        if (searcher != null) {
            // shutdownNow interrupts a scan in progress and discards the pending run.
            searcher.shutdownNow();
            searcher = null;
        }
    }

    @Override
    public synchronized void addDiscoveryRecord(Update update, boolean force) {
        record = update;
        // Without force, an undiscoverable explorer only stores the record; markDiscoverable
        // writes it later.
        if (discoverable || force) {
            writeRecord();
        }
    }

    @Override
    public synchronized void markDiscoverable() {
        discoverable = true;
        writeRecord();
    }

    @Override
    public synchronized void markUndiscoverable() {
        discoverable = false;
        if (record != null) {
            // Other platforms treat the missing file as this device being lost on their next scan.
            new File(dir, record.device.uuid + ".rec").delete();
        }
    }

    private void writeRecord() {
        // The record is written to uuid.tmp first and then moved over uuid.rec atomically, so a
        // scan in another process reads either the old or the new whole record, never a partial
        // one. The .tmp suffix also keeps the file out of scan's .rec filter.
        File file = new File(dir, record.device.uuid + ".rec");
        File temp = new File(dir, record.device.uuid + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            record.device.write(new TBinaryProtocol(new TIOStreamTransport(out)));
        } catch (IOException | TException e) {
            throw new IllegalStateException("Cannot write record " + file, e);
        }
        try {
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads the records of the other devices, then reports the devices that came and went. */
    synchronized void scan() {
        Map<String, Device> now = new HashMap<>();
        // listFiles returns null when the folder is missing or unreadable, which counts as no
        // records.
        File[] files = dir.listFiles((folder, name) -> name.endsWith(".rec"));
        for (File file : files == null ? new File[0] : files) {
            try (InputStream in = new FileInputStream(file)) {
                Device device = Device.read(new TBinaryProtocol(new TIOStreamTransport(in)));
                // This device's own record sits in the same folder and is skipped by uuid.
                if (!WhisperLinkUtil.isLocalDevice(device)) {
                    now.put(device.uuid, device);
                }
            } catch (IOException | TException e) {
                // An unreadable or undecodable file is skipped for this scan only. Its device is
                // then absent from now, so it is reported lost, and found again on a later scan
                // that reads it.
                Log.debug("LocalExplorer", "Skipping unreadable record " + file, e);
            }
        }
        for (Device device : now.values()) {
            // Only uuids new since the last scan are reported. The exchange is queued only when
            // deviceFound returns true, and it runs later on the TaskRunner thread, not inside
            // scan.
            if (!found.containsKey(device.uuid) && manager.deviceFound(this, device)) {
                TaskRunner.post("LocalExplorer_exchange", manager.new ServiceExchangeTask(device, this, null, ID));
            }
        }
        // For example, if the last scan found A and B and this one reads B and C, then C is
        // reported found, A lost, and B not at all.
        for (Device device : found.values()) {
            if (!now.containsKey(device.uuid)) {
                manager.deviceLost(this, device);
            }
        }
        // found is replaced only after both loops, so each appearance and disappearance is
        // reported once.
        found = now;
    }
}
