/*
 * Keeps device callbacks grouped by callback interface type and accepts only the types given at
 * construction. Additions go through isValid, which rejects null input and unknown types.
 * getCallbacks hands back a copied set. removeCallbacks prunes callbacks whose service is missing,
 * whose id is empty or whose id matches a node or user id. The add, get and remove methods are
 * synchronized on the registry, so they share one lock over the map and its sets.
 */
package device.core;

import discovery.WhisperLinkUtil;

import device.service.DeviceCallback;
import app.core.platform.model.ServiceDescription;
import app.connection.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DeviceCallbackRegistry {
    /**
     * Every supported type is a key from construction, and a null value means no callback has been
     * registered for it yet. Within this class the key set does not grow afterwards, since
     * addCallback only adds under keys that isValid accepted.
     */
    public final Map<Class<?>, Set<DeviceCallback>> callbacksByType;

    public DeviceCallbackRegistry(Class<?>[] interfaces) {
        this.callbacksByType = new HashMap<>();
        if (interfaces != null) {
            for (Class<?> cls : interfaces) {
                // Registers the type with no set yet; a duplicate type in the array just maps to
                // null once.
                callbacksByType.put(cls, null);
            }
        }
    }

    public synchronized boolean addCallback(Class<?> callbackType, DeviceCallback deviceCallback) {
        String typeName = callbackType == null ? "null" : callbackType.getName();
        String callbackInfo = WhisperLinkUtil.describe(deviceCallback);
        Log.debug("DeviceCallbackRegistry", "Adding callback, type=" + typeName + ", callback=" + callbackInfo, null);
        if (!isValid(callbackType, deviceCallback)) {
            Log.info("DeviceCallbackRegistry", "Invalid input parameters, skip addDeviceCallback", null);
            return false;
        }
        Set<DeviceCallback> callbacks = callbacksByType.get(callbackType);
        // The set is created lazily on the first callback for a type.
        if (callbacks == null) {
            callbacks = new HashSet<>();
            callbacksByType.put(callbackType, callbacks);
        }
        // Stores a new DeviceCallback constructed from the given one rather than the caller's
        // instance, and returns true even when HashSet.add reports a duplicate.
        callbacks.add(new DeviceCallback(deviceCallback));
        return true;
    }

    /**
     * Not synchronized itself; addCallback calls it under the registry lock. Rejected input is
     * logged at info level.
     */
    public final boolean isValid(Class<?> cls, DeviceCallback callback) {
        if (cls == null || callback == null) {
            Log.info("DeviceCallbackRegistry", "Input callback interface or device callback is null, callbackInterface=" + cls + ", deviceCallback=" + WhisperLinkUtil.describe(callback), null);
            return false;
        }
        if (!callbacksByType.containsKey(cls)) {
            Log.info("DeviceCallbackRegistry", "Input callback interface is not supported, callbackInterface=" + cls + ", deviceCallback=" + WhisperLinkUtil.describe(callback), null);
            return false;
        }
        return true;
    }

    public synchronized Set<DeviceCallback> getCallbacks(Class<?> callbackInterface) {
        if (callbackInterface == null) {
            Log.debug("DeviceCallbackRegistry", "Input callback interface or device callback is null", null);
            return Collections.emptySet();
        }
        if (!callbacksByType.containsKey(callbackInterface)) {
            return Collections.emptySet();
        }
        Set<DeviceCallback> callbacks = callbacksByType.get(callbackInterface);
        if (callbacks == null || callbacks.isEmpty()) {
            return Collections.emptySet();
        }
        Log.info("DeviceCallbackRegistry", "Interface=" + callbackInterface.getName() + " has callbacks=" + callbacks.size(), null);
        // Returns a copy so callers can iterate without holding the lock while other threads add
        // or remove callbacks; every miss yields an empty immutable set instead of null.
        return new HashSet<>(callbacks);
    }

    /**
     * Removes callbacks without a service, with an empty service id, or whose
     * service id contains the given text.
     */
    public synchronized void removeCallbacks(String nodeOrUserId) {
        // Walks every type's set with explicit iterators so entries can be dropped mid-walk
        // without a ConcurrentModificationException; type keys stay even when their sets become
        // empty.
        Iterator<Map.Entry<Class<?>, Set<DeviceCallback>>> iterator = callbacksByType.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Class<?>, Set<DeviceCallback>> entry = iterator.next();
            Class<?> cls = entry.getKey();
            Set<DeviceCallback> callbacks = entry.getValue();
            if (callbacks == null) {
                continue;
            }
            Iterator<DeviceCallback> callbackIterator = callbacks.iterator();
            while (callbackIterator.hasNext()) {
                DeviceCallback callback = callbackIterator.next();
                ServiceDescription service = callback.description;
                String reason;
                if (service == null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(cls == null ? "null" : cls.getName()).append(", deviceCallback=").append(WhisperLinkUtil.describe(callback));
                    reason = sb.toString();
                    Log.debug("DeviceCallbackRegistry", "Removing device callback, callbackInterface=" + reason, null);
                    callbackIterator.remove();
                    continue;
                }
                String serviceId = service.serviceId;
                if (WhisperLinkUtil.isEmpty(serviceId)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(cls == null ? "null" : cls.getName()).append(", deviceCallback=").append(WhisperLinkUtil.describe(callback));
                    reason = sb.toString();
                    Log.debug("DeviceCallbackRegistry", "Removing device callback, callbackInterface=" + reason, null);
                    callbackIterator.remove();
                    continue;
                }
                // An empty nodeOrUserId disables this match, leaving only the two checks above.
                // Otherwise it is a substring test: for example, service id "svc.node7" with
                // argument "node7" is removed.
                if (!WhisperLinkUtil.isEmpty(nodeOrUserId) && serviceId.contains(nodeOrUserId)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(cls == null ? "null" : cls.getName()).append(", deviceCallback=").append(WhisperLinkUtil.describe(callback));
                    reason = sb.toString();
                    Log.debug("DeviceCallbackRegistry", "Removing device callback, callbackInterface=" + reason, null);
                    callbackIterator.remove();
                }
            }
        }
    }
}
