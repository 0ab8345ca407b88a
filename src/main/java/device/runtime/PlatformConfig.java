/*
 * Reads the platform's settings once, in the constructor, from system properties with fallbacks,
 * and keeps them in final fields; setting a property after construction does not change an
 * existing instance.
 */
package device.runtime;

import android.content.Context;

import java.io.File;
import java.net.InetAddress;
import java.util.UUID;

/**
 * Settings of the platform, read when it is created. System properties set them:
 * discovery.host and discovery.port (where services are hosted; loopback and a free port by
 * default), discovery.uuid and discovery.name (this device; a random uuid and the app's package
 * name by default) and discovery.records (the folder the local explorer shares with other
 * platforms on this machine).
 */
public class PlatformConfig {
    public final String host;
    public final int port;
    public final String uuid;
    public final String name;
    public final File recordDir;

    public PlatformConfig(Context context) {
        host = System.getProperty("discovery.host", InetAddress.getLoopbackAddress().getHostAddress());
        // Port 0 is the fallback. A value that is not a decimal int makes parseInt throw
        // NumberFormatException, so construction fails.
        port = Integer.parseInt(System.getProperty("discovery.port", "0"));
        // Without the property, every construction draws a new random uuid.
        uuid = System.getProperty("discovery.uuid", UUID.randomUUID().toString());
        // A null context falls back to "device" instead of calling getPackageName.
        name = System.getProperty("discovery.name", context == null ? "device" : context.getPackageName());
        recordDir = new File(System.getProperty("discovery.records",
                new File(System.getProperty("java.io.tmpdir"), "discovery-records").getPath()));
    }

    /** Listens for configuration of the platform. */
    public interface ConfigListener {
    }
}
