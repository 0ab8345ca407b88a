/*
 * Each call goes through ThriftIO.call with the method name, a reader for the reply and the
 * arguments; verifyDevices passes null as its reader.
 */
package com.whisperlink.sdk.service;

import app.core.platform.model.Device;
import app.core.platform.model.ThriftIO;

import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TProtocol;

import java.util.List;

/**
 * Stand-in for the WhisperLink SDK's Registrar client: calls RegistrarApi on a registrar over
 * Thrift.
 */
public class RegistrarClient extends TServiceClient implements RegistrarApi {
    public RegistrarClient(TProtocol in, TProtocol out) {
        super(in, out);
    }

    @Override
    public RegistrarConnectionInfo getConnectionInfo(String uuid) throws TException {
        return (RegistrarConnectionInfo) ThriftIO.call(this, "getConnectionInfo", RegistrarConnectionInfo::read, uuid);
    }

    @Override
    public RegistrarConnectionInfo getConnectionInfoV2(String uuid) throws TException {
        return (RegistrarConnectionInfo) ThriftIO.call(this, "getConnectionInfoV2", RegistrarConnectionInfo::read, uuid);
    }

    @Override
    public void verifyDevices(List<Device> devices) throws TException {
        ThriftIO.call(this, "verifyDevices", null, devices);
    }

    public static class Factory implements TServiceClientFactory<RegistrarClient> {
        @Override
        public RegistrarClient getClient(TProtocol protocol) {
            return new RegistrarClient(protocol, protocol);
        }

        @Override
        public RegistrarClient getClient(TProtocol in, TProtocol out) {
            return new RegistrarClient(in, out);
        }
    }
}
