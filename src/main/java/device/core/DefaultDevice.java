/*
 * Gives Device implementations no-op lifecycle hooks and neutral defaults: unavailable, a DEFAULT
 * access decision and priority zero, so subclasses override only what they need.
 */
package device.core;

import device.access.AccessRequest;

/**
 * Base Device class.
 */
public abstract class DefaultDevice implements Device {
    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public Decision checkAccess(AccessRequest accessRequest) {
        return Decision.DEFAULT;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
