/*
 * Binds the two DeviceManager method names to a handler: addServices reads a DeviceResponse and a
 * string as arguments 1 and 2, and listServices takes none.
 */
package app.core.platform.model;

/**
 * Serves the DeviceManager calls that peers make (see DeviceManagerClient) on a handler.
 */
public class DeviceManagerProcessor<I extends DeviceManagerApi> extends ThriftIO.Processor {
    public DeviceManagerProcessor(final I handler) {
        add("addServices", args -> handler.addServices((DeviceResponse) args[0], (String) args[1]),
                DeviceResponse::read, ThriftIO.STRING);
        add("listServices", args -> handler.listServices());
    }
}
