/*
 * Issues the two DeviceManager calls to a peer over Thrift. Each method passes ThriftIO.call its
 * method name, a reader for the reply and its arguments. ThriftIO.call writes the request,
 * flushes, blocks for the reply, and either returns the decoded DeviceResponse or throws the
 * peer's TApplicationException. The Factory builds clients from protocols the caller supplies.
 */
package app.core.platform.model;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TProtocol;

/**
 * Client for a peer's DeviceManager service.
 */
public class DeviceManagerClient extends TServiceClient {
    public DeviceManagerClient(TProtocol in, TProtocol out) {
        super(in, out);
    }

    public DeviceResponse addServices(DeviceResponse deviceServices, String explorerId) throws TException {
        return (DeviceResponse) ThriftIO.call(this, "addServices", DeviceResponse::read, deviceServices, explorerId);
    }

    public DeviceResponse listServices() throws TException {
        return (DeviceResponse) ThriftIO.call(this, "listServices", DeviceResponse::read);
    }

    public static class Factory implements TServiceClientFactory<DeviceManagerClient> {
        @Override
        public DeviceManagerClient getClient(TProtocol protocol) {
            // One protocol serves both directions.
            return new DeviceManagerClient(protocol, protocol);
        }

        @Override
        public DeviceManagerClient getClient(TProtocol in, TProtocol out) {
            return new DeviceManagerClient(in, out);
        }
    }
}
