package com.whisperlink.sdk.service;

import app.core.platform.model.Device;
import app.core.platform.model.ThriftIO;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/**
 * Stand-in for the WhisperLink SDK's RegistrarConnectionInfo: the devices at both ends of a
 * connection as the registrar knows them, with extra data for each end.
 */
public class RegistrarConnectionInfo implements ThriftIO.Struct {
    public Device source;
    public Device destination;
    public String sourceExtra;
    public String destinationExtra;

    @Override
    public void write(TProtocol out) throws TException {
        ThriftIO.writeStruct(out, 1, source, destination, sourceExtra, destinationExtra);
    }

    public static RegistrarConnectionInfo read(TProtocol in) throws TException {
        Object[] f = ThriftIO.readStruct(in, 1, Device::read, Device::read, ThriftIO.STRING, ThriftIO.STRING);
        RegistrarConnectionInfo info = new RegistrarConnectionInfo();
        info.source = (Device) f[0];
        info.destination = (Device) f[1];
        info.sourceExtra = (String) f[2];
        info.destinationExtra = (String) f[3];
        return info;
    }
}
