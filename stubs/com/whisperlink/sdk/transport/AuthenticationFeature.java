package com.whisperlink.sdk.transport;

import app.core.platform.model.Device;
import app.core.platform.model.ServiceDescription;

import org.apache.thrift.transport.TTransport;

/**
 * Stand-in for the WhisperLink SDK's AuthenticationFeature: per-device tokens and authenticated
 * transports. The stand-in PlatformManager offers no such feature.
 */
public interface AuthenticationFeature {
    void clearTokens(String uuid);

    TTransport createTransport(TTransport transport, TTransport dataTransport, ServiceDescription service, Device local,
                               Device remote, String channel, String protocol, String sourceExtra,
                               String destinationExtra, String connectionString, String extraInfo, String caller);
}
