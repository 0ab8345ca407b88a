package device.core;

import device.service.Filter;

import java.util.List;

/**
 * A device to which a filter can be applied.
 */
public interface FilteredDevice extends Device {
    /**
     * Applies a filter to the device.
     *
     * @param filter
     *         the filter to be applied
     * @param clientList
     *         the clients the filter applies to
     */
    void applyFilter(Filter filter, List<String> clientList);
}
