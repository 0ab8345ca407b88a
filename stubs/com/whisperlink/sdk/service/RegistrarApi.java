package com.whisperlink.sdk.service;

import app.core.platform.model.Device;
import app.core.platform.model.ThriftIO;

import org.apache.thrift.TException;

import java.util.List;

/**
 * Stand-in for the WhisperLink SDK's Registrar service interface, with the calls ServiceConnection
 * makes, and a Processor that serves them on an implementation.
 */
public interface RegistrarApi {
    RegistrarConnectionInfo getConnectionInfo(String uuid) throws TException;

    RegistrarConnectionInfo getConnectionInfoV2(String uuid) throws TException;

    void verifyDevices(List<Device> devices) throws TException;

    class Processor extends ThriftIO.Processor {
        @SuppressWarnings("unchecked")
        public Processor(final RegistrarApi handler) {
            add("getConnectionInfo", args -> handler.getConnectionInfo((String) args[0]), ThriftIO.STRING);
            add("getConnectionInfoV2", args -> handler.getConnectionInfoV2((String) args[0]), ThriftIO.STRING);
            add("verifyDevices", args -> {
                handler.verifyDevices((List<Device>) args[0]);
                return null;
            }, ThriftIO.listOf(Device::read));
        }
    }
}
