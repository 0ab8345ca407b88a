package device.service;

/**
 * A filter a FilteredDevice applies to its clients.
 */
public interface Filter {
}
