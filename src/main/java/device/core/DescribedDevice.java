/*
 * Device base that returns a ServiceDescription supplied at construction through a final getter,
 * so subclasses cannot replace how the description is read.
 */
package device.core;

import device.service.DeviceCallback;
import app.core.platform.model.ServiceDescription;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class DescribedDevice extends DefaultDevice implements FilteredDevice {
    public ServiceDescription description = null;

    public DescribedDevice(ServiceDescription service) {
        description = service;

        Class<?>[] callbackInterfaces = getCallbackInterfaces();
        Map<Class<?>, Set<DeviceCallback>> map = new HashMap<>();
        if (callbackInterfaces != null) {
            for (Class<?> cls : callbackInterfaces) {
                map.put(cls, null);
            }
        }
    }

    @Override
    public final ServiceDescription getDescription() {
        return description;
    }

    /**
     * Returns null by default, which makes the constructor skip its loop; subclasses override it
     * to name their callback interface types.
     */
    public Class<?>[] getCallbackInterfaces() {
        return null;
    }
}
