/*
 * Indexes DeviceServicesRecord objects by device uuid behind one lock: every public method is
 * synchronized, so this class only touches records while holding it. Explorers add and remove
 * devices, service exchanges add and drop services, and readers get fresh lists. A record is
 * created by the first device or service seen for a uuid. It leaves the map once removeDevice
 * leaves it inactive.
 */
package discovery;

import app.core.platform.model.Device;
import app.core.platform.model.ServiceDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One DeviceServicesRecord per discovered device, by uuid. A record is dropped when no explorer
 * reports its device any more.
 */
public class DeviceRegistry {
    private final Map<String, DeviceServicesRecord> records = new HashMap<>();

    /** The devices whose records are active when filtered, else all of them. */
    public synchronized List<Device> getDevices(boolean filtered) {
        // The list is new on each call, so callers can iterate it without the lock. A record whose
        // getDevice returns null is left out.
        ArrayList<Device> devices = new ArrayList<>();
        for (DeviceServicesRecord record : records.values()) {
            Device device = record.getDevice(filtered);
            if (device != null) {
                devices.add(device);
            }
        }
        return devices;
    }

    public synchronized Device getDevice(String uuid) {
        DeviceServicesRecord record = records.get(uuid);
        return record == null ? null : record.getDevice(true);
    }

    /** The services of an active record; null for an unknown device. */
    public synchronized List<ServiceDescription> getServices(String uuid) {
        DeviceServicesRecord record = records.get(uuid);
        return record == null ? null : record.getServices(true);
    }

    public synchronized boolean addDevice(Explorer explorer, Device device) {
        DeviceServicesRecord record = records.get(device.uuid);
        if (record == null) {
            // A new record starts without a service. applyDevice then attaches this explorer's
            // view of the device, and its result is what the caller gets.
            record = new DeviceServicesRecord(device, null);
            records.put(device.uuid, record);
        }
        return record.applyDevice(explorer, device);
    }

    public synchronized boolean removeDevice(Explorer explorer, Device device) {
        DeviceServicesRecord record = records.get(device.uuid);
        if (record == null) {
            // For an unknown uuid nothing changes and the result is false.
            return false;
        }
        // The explorer is dropped from the record first. Only when that leaves the record inactive
        // is the uuid removed, so a device still reported by another explorer keeps its record.
        boolean changed = record.disableExplorer(explorer);
        if (!record.isActive()) {
            records.remove(device.uuid);
        }
        return changed;
    }

    public synchronized boolean removeService(String uuid, String serviceId) {
        DeviceServicesRecord record = records.get(uuid);
        return record != null && record.removeService(serviceId);
    }

    public synchronized void addService(ServiceDescription service, Device device) {
        DeviceServicesRecord record = records.get(device.uuid);
        if (record == null) {
            // A service can arrive before any explorer reported its device; the record is then
            // created from this device and service.
            records.put(device.uuid, new DeviceServicesRecord(device, service));
        } else {
            record.addService(service);
        }
    }
}
