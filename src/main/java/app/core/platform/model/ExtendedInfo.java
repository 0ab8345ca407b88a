/*
 * Plain holder for a device's descriptive strings and capability attributes, with no wire code of
 * its own.
 */
package app.core.platform.model;

/**
 * Descriptive details a device reports about itself.
 */
public class ExtendedInfo {
    public String vendor;
    public String model;
    public String osName;
    public String osVersion;
    public String hardwareRevision;
    public String firmwareVersion;
    public Attributes capabilities;

    public ExtendedInfo() {
    }

    /**
     * The strings are shared, while capabilities gets its own Attributes built from the original,
     * or stays null.
     */
    public ExtendedInfo(ExtendedInfo other) {
        vendor = other.vendor;
        model = other.model;
        osName = other.osName;
        osVersion = other.osVersion;
        hardwareRevision = other.hardwareRevision;
        firmwareVersion = other.firmwareVersion;
        capabilities = other.capabilities == null ? null : new Attributes(other.capabilities);
    }
}
