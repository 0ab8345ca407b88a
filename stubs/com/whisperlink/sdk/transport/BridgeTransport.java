package com.whisperlink.sdk.transport;

import app.core.platform.model.Device;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Stand-in for the WhisperLink SDK's BridgeTransport: a transport to a bridge service on behalf of a
 * device; it passes all traffic to the bridge's transport. TWhisperLinkTransport passes its traffic
 * to its channel transport through it the same way.
 */
public class BridgeTransport extends TTransport {
    private final TTransport bridge;
    public final Device device;

    public BridgeTransport(TTransport bridge, Device device) {
        this.bridge = bridge;
        this.device = device;
    }

    @Override
    public boolean isOpen() {
        return bridge.isOpen();
    }

    @Override
    public void open() throws TTransportException {
        bridge.open();
    }

    @Override
    public void close() {
        bridge.close();
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        return bridge.read(buf, off, len);
    }

    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        bridge.write(buf, off, len);
    }

    @Override
    public void flush() throws TTransportException {
        bridge.flush();
    }
}
