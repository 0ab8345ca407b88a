/*
 * Pairs a Device with a ServiceDescription as a fixed pair of references whose equals and hashCode
 * agree, so it can serve as a map key.
 */
package app.core.platform.model;

import java.util.Objects;

/**
 * A service on a device that exports data; equal when device and service are.
 */
public class DataExporter {
    public final Device device;
    public final ServiceDescription service;

    public DataExporter(Device device, ServiceDescription service) {
        this.device = device;
        this.service = service;
    }

    @Override
    public boolean equals(Object o) {
        // Device equality goes by uuid alone, so two exporters match when their uuids match and
        // their services are equal, even if other device fields differ.
        return o instanceof DataExporter && Objects.equals(device, ((DataExporter) o).device)
                && Objects.equals(service, ((DataExporter) o).service);
    }

    @Override
    public int hashCode() {
        return Objects.hash(device, service);
    }
}
