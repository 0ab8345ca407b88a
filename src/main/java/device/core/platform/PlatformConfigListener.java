/*
 * Holds the PlatformManager given at construction in a final field, so that manager cannot be
 * replaced afterwards.
 */
package device.core.platform;

import device.runtime.PlatformConfig;

/**
 * The PlatformManager's listener for platform configuration.
 */
public class PlatformConfigListener implements PlatformConfig.ConfigListener {
    public final PlatformManager manager;

    public PlatformConfigListener(PlatformManager manager) {
        this.manager = manager;
    }
}
