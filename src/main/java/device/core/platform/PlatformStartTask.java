/*
 * Runs on a task thread to create the platform if needed and start it, reporting the outcome to
 * PlatformManager through its state and dispatchEvent.
 */
package device.core.platform;

import device.runtime.Platform;
import device.runtime.PlatformConfig;
import app.connection.Log;

public class PlatformStartTask implements Runnable {
    public final PlatformManager manager;
    public final PlatformConfig config;

    public PlatformStartTask(PlatformManager platformManager, PlatformConfig platformConfig) {
        manager = platformManager;
        config = platformConfig;
    }

    @Override
    public void run() {
        Log.flush();
        // Initialization happens once per process; later starts reuse the existing Platform
        // instance and the config it was first given.
        if (Platform.getInstance() == null) {
            Platform.initialize(config);
        }
        int counter = 0;
        int maxTries = 3;
        // Up to three attempts. Success sets RUNNING and sends event 1, unless an unbind has
        // meanwhile set STOPPED and posted a stop. The third failure sets
        // STOPPED and sends event 3 with value 1.
        while (counter < maxTries) {
            counter++;
            try {
                Platform.getInstance().start();
                // The state check and update share the manager's lock with unbindSdk, so an unbind
                // cannot slip between them.
                synchronized (manager.lock) {
                    if (manager.state == PlatformManager.PlatformState.STARTING) {
                        manager.state = PlatformManager.PlatformState.RUNNING;
                        manager.dispatchEvent(1, 0);
                    }
                }
                return;
            } catch (Exception e) {
                Log.error("WhisperLinkPlatform", "Could not start Platform Manager on retry: " + counter, e);
                if (counter < maxTries) continue;
                synchronized (manager.lock) {
                    // Resetting to STOPPED lets a later bindSdk post a fresh start task.
                    manager.state = PlatformManager.PlatformState.STOPPED;
                    manager.dispatchEvent(3, 1);
                    return;
                }
            }
        }
    }
}
