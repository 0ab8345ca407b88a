/*
 * Looks up the platform's discovery manager, finds the explorer whose route name equals channel,
 * and asks WhisperLinkUtil to exchange services with device through it. The result is true only
 * when that exchange returns non-null.
 */
package app.connection;

import app.core.platform.model.Device;
import discovery.WhisperLinkUtil;
import device.runtime.Platform;

import discovery.DiscoveryManager;
import discovery.Explorer;

/**
 * Makes this device known to a device that does not know it yet, by a service exchange through
 * the explorer of the given channel.
 */
public final class SymmetricDiscovery {
    private SymmetricDiscovery() {
    }

    public static boolean discover(Device device, String channel) {
        Platform platform = Platform.getInstance();
        // A missing platform instance or discovery manager gives false without trying any
        // explorer.
        DiscoveryManager manager = platform == null ? null : platform.discoveryManager;
        if (manager == null) {
            return false;
        }
        for (Explorer explorer : manager.getExplorers()) {
            // The first explorer that matches the channel decides the result; later matches are
            // never tried.
            if (explorer.getRouteName().equals(channel)) {
                return WhisperLinkUtil.exchangeServices(device, null, manager.deviceRegistry, manager, explorer, false) != null;
            }
        }
        return false;
    }
}
