/*
 * Stateless helpers used across discovery, plus the two routines that learn a peer's services.
 * exchangeServices and fetchServices each open a ServiceConnection to the peer's DeviceManager and
 * get a DeviceResponse. They pass it through record, which compares it with the registry and
 * reports each lost and added service to the DiscoveryManager. Both close the connection in every
 * case and turn a Thrift failure into a null result. Local-device checks go through local, which
 * uses a fixed placeholder device while no Platform exists.
 */
package discovery;

import android.net.wifi.WifiManager;

import app.connection.Log;
import app.connection.ServiceConnection;
import app.core.platform.model.Capability;
import app.core.platform.model.DataExporter;
import app.core.platform.model.Device;
import app.core.platform.model.DeviceManagerClient;
import app.core.platform.model.DeviceResponse;
import app.core.platform.model.InetRoute;
import app.core.platform.model.ServiceDescription;
import app.core.platform.runtime.services.ExplorerRegistry;
import device.runtime.Platform;
import device.service.DeviceCallback;

import com.whisperlink.sdk.service.RegistrarApi;
import com.whisperlink.sdk.service.RegistrarClient;

import org.apache.thrift.TException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Shared helpers of the discovery library: string checks, the local device, service and route
 * checks, text for logs, the registrar connection and the service exchange.
 */
public final class WhisperLinkUtil {
    private static final List<String> PROTOCOLS = Arrays.asList("binary", "compact", "json");
    /**
     * The placeholder's random uuid is drawn once per process, so every check before the platform
     * exists compares against the same uuid.
     */
    private static final Device UNSTARTED_LOCAL = new Device();

    static {
        UNSTARTED_LOCAL.uuid = UUID.randomUUID().toString();
        UNSTARTED_LOCAL.name = "device";
    }

    private WhisperLinkUtil() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean equal(String a, String b) {
        return Objects.equals(a, b);
    }

    /**
     * URL-encodes a value for one segment of a URI, so it holds no ':'. Null, and the SSID Android
     * reports when there is none, give null.
     */
    public static String encodeUriValue(String value) {
        // The charset overload of URLEncoder.encode throws no checked exception; it also turns
        // spaces into '+'.
        return value == null || value.equals(WifiManager.UNKNOWN_SSID) ? null : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** A Thrift protocol name a connection may ask for. */
    public static boolean isSupportedProtocol(String protocol) {
        // The match is exact and case-sensitive against the fixed list; null gives false.
        return PROTOCOLS.contains(protocol);
    }

    /** The ids of the platform's own services, which a device does not list as its services. */
    public static boolean isPlatformServiceId(String serviceId) {
        // Calling equals on the known id means a null serviceId gives false instead of throwing.
        return deviceManagerDescription().serviceId.equals(serviceId) || Registrar.description().serviceId.equals(serviceId);
    }

    public static String describe(Device device) {
        return device == null ? "null" : device.name + "(" + device.uuid + ")";
    }

    public static String uuidOrLocal(Device device) {
        return device == null ? "local" : device.uuid;
    }

    private static Device local() {
        Platform platform = Platform.getInstance();
        return platform == null ? UNSTARTED_LOCAL : platform.localDevice;
    }

    public static boolean isLocalDevice(Device device) {
        // A null device is never local.
        return device != null && local().uuid.equals(device.uuid);
    }

    /** A copy of this device, with its routes or without. */
    public static Device getLocalDevice(boolean withRoutes) {
        Device device = new Device(local());
        if (!withRoutes) {
            // routes is cleared on the new Device object, not on the platform's own device field.
            device.routes = null;
        }
        return device;
    }

    /** The identity a device sends when it connects. */
    public static String callerIdentity(Device device) {
        return device.uuid;
    }

    /** The DeviceManager service, which every device hosts. */
    public static ServiceDescription deviceManagerDescription() {
        ServiceDescription service = new ServiceDescription("devicemanager");
        service.flags = Capability.INTERNAL.flag;
        return service;
    }

    public static boolean isPlatformService(ServiceDescription service) {
        return isPlatformServiceId(service.serviceId);
    }

    public static boolean isSecure(int security) {
        // Any nonzero value counts as secure.
        return security != 0;
    }

    /** The access level a device has here: 1 for this device, 0 for any other. */
    public static int accessLevelOf(Device device) {
        // Together with isAccessible, a service at level 1 is open only to this device, while one
        // at level 0 is open to every device.
        return isLocalDevice(device) ? 1 : 0;
    }

    public static boolean isAccessible(ServiceDescription service, int accessLevel) {
        return service.accessLevel <= accessLevel;
    }

    public static boolean sameRoute(InetRoute a, InetRoute b) {
        // A null b never matches. Because the hasPort arrays must be equal first, both routes mark
        // the same slots, and ports are compared only where a slot is marked. For example, with
        // hasPort {true, false} and equal unsecured ports, secured ports 4000 and 5000 still count
        // as the same route.
        return b != null && Objects.equals(a.ipv4, b.ipv4) && Objects.equals(a.mac, b.mac)
                && Arrays.equals(a.hasPort, b.hasPort)
                && (!a.hasPort[0] || a.unsecuredPort == b.unsecuredPort)
                && (!a.hasPort[1] || a.securedPort == b.securedPort);
    }

    /**
     * Copies from's route named routeName (every route when null) into into. A route into already
     * has is replaced only when replace is set and it differs. Returns whether into changed.
     */
    public static boolean copyRoutes(Device into, Device from, String routeName, boolean replace) {
        // A device without routes contributes nothing.
        if (from.routes == null) {
            return false;
        }
        boolean changed = false;
        for (Map.Entry<String, InetRoute> entry : from.routes.entrySet()) {
            // Null routes are skipped, and so are routes with other names when a name is given.
            if (entry.getValue() == null || (routeName != null && !routeName.equals(entry.getKey()))) {
                continue;
            }
            InetRoute old = into.routes == null ? null : into.routes.get(entry.getKey());
            // For example, if into has inet on port 4000 and from has inet on port 5000, then with
            // replace false into keeps 4000 and the result is false. With replace true, into gets
            // an InetRoute built from from's route and the result is true.
            if (old == null || (replace && !sameRoute(entry.getValue(), old))) {
                into.putRoute(entry.getKey(), new InetRoute(entry.getValue()));
                changed = true;
            }
        }
        return changed;
    }

    public static int flagsOf(Capability[] capabilities) {
        int mask = 0;
        for (Capability capability : capabilities) {
            // Every capability's flag is ORed together; an empty array gives 0.
            mask |= capability.flag;
        }
        return mask;
    }

    public static String describe(DataExporter exporter) {
        return exporter == null ? "null" : "DataExporter(" + describe(exporter.device) + ", " + exporter.service + ")";
    }

    public static String describe(DeviceCallback callback) {
        return callback == null ? "null" : "DeviceCallback(" + describe(callback.device) + ", " + callback.description + ")";
    }

    /** A connection to this device's registrar; the caller connects and closes it. */
    public static ServiceConnection<RegistrarApi, RegistrarClient> registrarConnection() {
        return new ServiceConnection<>(Registrar.description(), new RegistrarClient.Factory());
    }

    /**
     * Service exchange: sends this device, with its routes and services, to the device's
     * DeviceManager (serviceId, or the default one when empty) and records the services the device
     * answers with. Returns the answer, or null when the exchange failed.
     */
    public static DeviceResponse exchangeServices(Device device, String serviceId, DeviceRegistry registry, DiscoveryManager manager,
                                   Explorer explorer, boolean metricsEnabled) {
        // A null or empty serviceId selects the standard DeviceManager description.
        ServiceDescription service = isEmpty(serviceId) ? deviceManagerDescription() : new ServiceDescription(serviceId);
        ServiceConnection<DeviceManagerClient, DeviceManagerClient> connection =
                new ServiceConnection<>(device, service, new DeviceManagerClient.Factory(), metricsEnabled);
        try {
            // This device sends itself with its routes and every service in the local store at
            // this moment.
            DeviceResponse local = new DeviceResponse(getLocalDevice(true), ExplorerRegistry.getInstance().getServiceStore().getServices());
            // The answer passes through record before it is returned, so the manager hears of the
            // peer's services even if the caller ignores the result.
            return record(connection.connect().addServices(local, explorer.getId()), device, registry, manager, explorer);
        } catch (TException e) {
            Log.warn("WhisperLinkUtil", "Service exchange with " + describe(device) + " failed", e);
            return null;
        } finally {
            connection.close();
        }
    }

    /** One-way fallback of the exchange: reads the device's services and records them. */
    public static DeviceResponse fetchServices(Device device, DiscoveryManager manager, String explorerId, Explorer explorer,
                                   DeviceRegistry registry) {
        ServiceConnection<DeviceManagerClient, DeviceManagerClient> connection =
                new ServiceConnection<>(device, deviceManagerDescription(), new DeviceManagerClient.Factory());
        try {
            return record(connection.connect().listServices(), device, registry, manager, explorer);
        } catch (TException e) {
            Log.warn("WhisperLinkUtil", "Listing services of " + describe(device) + " on " + explorerId + " failed", e);
            return null;
        } finally {
            connection.close();
        }
    }

    /** Services the device listed before and no longer lists are lost; those it lists are added. */
    private static DeviceResponse record(DeviceResponse response, Device device, DeviceRegistry registry,
                                         DiscoveryManager manager, Explorer explorer) {
        // A null service list is read as empty, so every previously known service is reported
        // lost.
        List<ServiceDescription> services = response.services == null ? Collections.<ServiceDescription>emptyList() : response.services;
        // known is read before any report is made. It is null for a device the registry does not
        // hold, and then no loss is reported.
        List<ServiceDescription> known = registry.getServices(device.uuid);
        if (known != null) {
            for (ServiceDescription service : known) {
                // contains relies on ServiceDescription.equals to match a known service against
                // the answer.
                if (!services.contains(service)) {
                    manager.serviceLost(explorer, service, device);
                }
            }
        }
        for (ServiceDescription service : services) {
            // Every listed service is reported, including ones already known. For example, with
            // known [a, b] and answer [b, c], a is lost and both b and c are added.
            manager.serviceAdded(explorer, service, device);
        }
        return response;
    }
}
