package app.core.platform.model;

/**
 * A transport description a device manager may report; DeviceManagerService reports none.
 */
public class Transport {
}
