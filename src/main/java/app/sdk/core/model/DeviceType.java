/*
 * Non-instantiable holder for the Kind enum, which has two constants.
 */
package app.sdk.core.model;

/**
 * Kinds of device discovery can report.
 */
public final class DeviceType {
    private DeviceType() {
    }

    public enum Kind {
        GENERIC,
        WHISPERCAST
    }
}
