/*
 * Probes devices over plain TCP and reports to every explorer of the DiscoveryManager each device
 * that no route answers within TIMEOUT_MS. Calling trigger on Scheduler posts a task that queues
 * every device from the registry onto DeviceChecker and then runs verify. Each inner object keeps
 * its own running flag. trigger does nothing before Scheduler.start, and before
 * DeviceChecker.start verify returns early without draining its queue, so queued devices wait for
 * a later call.
 */
package app.sdk.core.discovery.connectivity;

import app.connection.Log;
import app.core.platform.model.Device;
import app.core.platform.model.InetRoute;
import discovery.WhisperLinkUtil;
import device.util.TaskRunner;

import discovery.DiscoveryManager;
import discovery.Explorer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks that devices can still be reached: a device whose routes all refuse a TCP connection is
 * reported lost on every explorer. The device checker checks the devices queued with it; the
 * scheduler, when triggered, checks every known device in the background.
 */
public class ConnectivityVerifier {
    /**
     * The timeout applies per route, so a device with three routes that all time out keeps verify
     * busy for about three seconds.
     */
    private static final int TIMEOUT_MS = 1000;
    public final DiscoveryManager manager;
    public boolean started;
    public final Scheduler scheduler = new Scheduler();
    public final DeviceChecker deviceChecker = new DeviceChecker();

    public ConnectivityVerifier(DiscoveryManager manager) {
        this.manager = manager;
    }

    public class Scheduler {
        private boolean running;

        public synchronized void start() {
            running = true;
        }

        public synchronized void trigger() {
            if (running) {
                TaskRunner.post("ConnectivityVerifier", () -> {
                    // The task reads the registry when it runs, not when trigger is called. It
                    // then verifies everything queued so far, including devices added earlier
                    // through addDevices.
                    deviceChecker.addDevices(manager.deviceRegistry.getDevices(true));
                    deviceChecker.verify();
                });
            }
        }
    }

    public class DeviceChecker {
        private final List<Device> pending = new ArrayList<>();
        private boolean running;

        public synchronized void start() {
            running = true;
        }

        public synchronized void addDevices(List<Device> devices) {
            // Duplicates are not filtered: a device added twice is probed twice and, if
            // unreachable, reported lost twice.
            pending.addAll(devices);
        }

        public void verify() {
            List<Device> devices;
            synchronized (this) {
                if (!running) {
                    return;
                }
                // The queue is copied and cleared under the lock, so addDevices can keep queuing
                // while the slow probes below run without holding it.
                devices = new ArrayList<>(pending);
                pending.clear();
            }
            for (Device device : devices) {
                if (!reachable(device)) {
                    Log.info("ConnectivityVerifier", "Unreachable: " + WhisperLinkUtil.describe(device), null);
                    for (Explorer explorer : manager.getExplorers()) {
                        // deviceLost is called once for each explorer that getExplorers returns.
                        manager.deviceLost(explorer, device);
                    }
                }
            }
        }

        private boolean reachable(Device device) {
            if (device.routes != null) {
                for (InetRoute route : device.routes.values()) {
                    // Routes that are null, lack an IPv4 address or have hasPort[0] false are
                    // skipped. A device with no usable route is reported unreachable.
                    if (route != null && route.ipv4 != null && route.hasPort[0]) {
                        try (Socket socket = new Socket()) {
                            socket.connect(new InetSocketAddress(route.ipv4, route.unsecuredPort), TIMEOUT_MS);
                            // The first route that accepts ends the probe, and try-with-resources
                            // closes the socket straight away.
                            return true;
                        } catch (IOException e) {
                            Log.debug("ConnectivityVerifier", "No connection to " + route.ipv4 + ":" + route.unsecuredPort, e);
                        }
                    }
                }
            }
            // Also reached when routes is null.
            return false;
        }
    }
}
