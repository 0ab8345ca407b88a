/*
 * Stops the shared Platform instance when the task posted by unbindSdk runs.
 */
package device.core.platform;

import device.runtime.Platform;

public class PlatformStopTask implements Runnable {
    public PlatformStopTask(PlatformManager platformManager) {
    }

    @Override
    public void run() {
        Platform.getInstance().stop();
    }
}
