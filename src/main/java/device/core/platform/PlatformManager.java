/*
 * Starts the platform when the first listener binds and stops it when the last one unbinds,
 * tracking STOPPED, STARTING and RUNNING under the lock object. bindSdk posts a PlatformStartTask,
 * which later moves STARTING to RUNNING and calls dispatchEvent. unbindSdk posts a
 * PlatformStopTask once no listeners remain. Listener notifications run as tasks posted to
 * TaskRunner, never on the caller's thread, and ListenerNotifier fans one event out to every bound
 * listener.
 */
package device.core.platform;

import android.content.Context;

import device.runtime.PlatformConfig;
import app.connection.Log;
import device.util.TaskRunner;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PlatformManager {
    public String packageName;
    public Object lock;
    public PlatformState state;
    /**
     * Copy-on-write set so that ListenerNotifier can iterate on a task thread while bind and
     * unbind add or remove listeners.
     */
    public final Set<PlatformListener> listeners;
    public PlatformConfig.ConfigListener handler;

    public PlatformManager(PlatformConfigListener configListener) {
        packageName = "";
        lock = new Object();
        state = PlatformState.STOPPED;
        listeners = new CopyOnWriteArraySet<>();
        handler = new PlatformConfigListener(this);
    }

    public final boolean bindSdk(Context context, PlatformListener listener) {
        synchronized (lock) {
            packageName = context.getPackageName();
            Log.debug("WhisperLinkPlatform", "bindSdk: app=" + packageName, null);
            PlatformConfig platformConfig = new PlatformConfig(context);
            boolean result = false;
            try {
                // The listener is registered before the state switch, so a start posted below will
                // reach it through event 1; binding the same listener twice keeps one entry.
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
                switch (state) {
                    case STOPPED:
                        Log.info("WhisperLinkPlatform", "bindSdk: starting platform", null);
                        state = PlatformState.STARTING;
                        TaskRunner.post("WhisperLinkPlatform_start", new PlatformStartTask(this, platformConfig));
                        result = true;
                        break;
                    case STARTING:
                        Log.info("WhisperLinkPlatform", "bindSdk: already is starting", null);
                        result = true;
                        break;
                    case RUNNING:
                        Log.info("WhisperLinkPlatform", "bindSdk: already started", null);
                        // Only this new listener is told here, since listeners bound earlier
                        // already got event 1 or their own notifyConnected.
                        notifyConnected(listener);
                        result = true;
                        break;
                    default:
                        Log.error("WhisperLinkPlatform", "bindSdk: unrecognized platform state:" + state, null);
                }
            } catch (Exception e) {
                Log.error("WhisperLinkPlatform", "bindSdk: error initializing PlatformManager.", e);
                // A failure resets the state to STOPPED so the next bind retries the start, but
                // the listener added above stays registered.
                state = PlatformState.STOPPED;
            }
            Log.debug("WhisperLinkPlatform", "bindSdk: done, result=" + result, null);
            return result;
        }
    }

    public final boolean unbindSdk(PlatformListener listener) {
        synchronized (lock) {
            Log.debug("WhisperLinkPlatform", "unbindSdk: app=" + packageName, null);
            // Unbinding a listener that was never bound, or unbinding it twice, throws instead of
            // returning false.
            if (!listeners.contains(listener)) {
                throw new IllegalArgumentException("Given listener is not currently bound to WhisperPlay.");
            }
            boolean result = false;
            try {
                listeners.remove(listener);
                switch (state) {
                    case STOPPED:
                        Log.info("WhisperLinkPlatform", "unbindSdk: already stopped", null);
                        result = true;
                        break;
                    default:
                        if (listeners.isEmpty()) {
                            Log.info("WhisperLinkPlatform", "unbindSdk: stopping platform", null);
                            // The state becomes STOPPED here, before the stop task runs, so a
                            // start task still retrying sees that the state is no longer STARTING
                            // and does not set RUNNING.
                            state = PlatformState.STOPPED;
                            TaskRunner.post("WhisperLinkPlatform_stop", new PlatformStopTask(this));
                        }
                        result = true;
                        break;
                }
            } catch (Exception e) {
                Log.error("WhisperLinkPlatform", "unbindSdk: Failed to stop platform.", e);
            }
            Log.debug("WhisperLinkPlatform", "unbindSdk: done, result=" + result, null);
            return result;
        }
    }

    /**
     * Synchronized on the manager itself, not on lock. It only posts a ListenerNotifier, so the
     * call returns before any listener runs.
     */
    public final synchronized void dispatchEvent(int eventType, int eventValue) {
        TaskRunner.post("WhisperLinkPlatform_callbk", new ListenerNotifier(eventType, eventValue));
    }

    public final synchronized void notifyConnected(final PlatformListener listener) {
        TaskRunner.post("WhisperLinkPlatform_cnct", new Runnable() {
            @Override
            public void run() {
                listener.onConnected();
            }
        });
    }

    public static class InstanceHolder {
        /**
         * Holder idiom: the shared manager is created on first access to this class, and the JVM
         * makes that initialization thread-safe.
         */
        public static final PlatformManager instance = new PlatformManager(null);
    }

    public class ListenerNotifier implements Runnable {
        public final int eventType;
        public final int eventValue;

        public ListenerNotifier(int eventType, int eventValue) {
            this.eventType = eventType;
            this.eventValue = eventValue;
        }

        @Override
        public void run() {
            for (PlatformListener listener : listeners) {
                try {
                    // Event types are 1 for connected, 2 for suspended, 3 for an error with
                    // eventValue as its code and 4 for an event with eventValue as its id; any
                    // other type notifies nobody.
                    switch (eventType) {
                        case 1:
                            listener.onConnected();
                            break;
                        case 2:
                            listener.onSuspended();
                            break;
                        case 3:
                            listener.onError(eventValue);
                            break;
                        case 4:
                            listener.onEvent(eventValue);
                            break;
                    }
                } catch (Exception e) {
                    // Caught per listener, so one throwing listener does not stop the rest from
                    // being notified.
                    Log.error("WhisperLinkPlatform", "WhisperLinkPlatformListener error", e);
                }
            }
        }
    }

    public enum PlatformState {
        STOPPED,
        STARTING,
        RUNNING
    }
}
