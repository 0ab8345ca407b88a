package com.whisperlink.sdk.transport;

import app.core.platform.model.InetRoute;

/**
 * Stand-in for the WhisperLink SDK's TransportOptions: the route and timeouts (ms) for opening a
 * channel transport.
 */
public class TransportOptions {
    public final InetRoute route;
    public final int connectTimeout;
    public final int readTimeout;

    TransportOptions(Builder builder) {
        route = builder.route;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public static class Builder {
        public InetRoute route;
        public int connectTimeout;
        public int readTimeout;

        public TransportOptions build() {
            return new TransportOptions(this);
        }
    }
}
