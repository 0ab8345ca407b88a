package com.whisperlink.sdk.transport;

import app.core.platform.model.InetRoute;

import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Stand-in for the WhisperLink SDK's ExternalChannel: a channel whose routes are TCP endpoints
 * (ipv4 and unsecured port); it opens plain sockets and has no secure transport. Channels sort by
 * id.
 */
public class ExternalChannel implements Comparable<ExternalChannel> {
    private final String channelId;

    public ExternalChannel(String channelId) {
        this.channelId = channelId;
    }

    /** A TCP channel needs no link of its own to be set up first. */
    public boolean isConnected() {
        return true;
    }

    public String getChannelId() {
        return channelId;
    }

    public TTransport getTransport(TransportOptions options) throws TTransportException {
        InetRoute route = options.route;
        if (route == null || route.ipv4 == null || !route.hasPort[0]) {
            throw new TTransportException(TTransportException.NOT_OPEN, "Route has no unsecured port");
        }
        TSocket socket = new TSocket(route.ipv4, route.unsecuredPort, options.readTimeout);
        socket.setConnectTimeout(options.connectTimeout);
        return socket;
    }

    public TTransport getSecureTransport(TransportOptions options) throws TTransportException {
        throw new TTransportException(TTransportException.NOT_OPEN, "Channel " + channelId + " has no secure transport");
    }

    public String getConnectionString(InetRoute route) {
        return route == null ? null : "tcp://" + route.ipv4 + ":" + route.unsecuredPort;
    }

    @Override
    public int compareTo(ExternalChannel other) {
        return channelId.compareTo(other.channelId);
    }

    @Override
    public String toString() {
        return channelId;
    }
}
