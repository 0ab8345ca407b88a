package com.whisperlink.sdk.platform;

import com.whisperlink.sdk.transport.ExternalChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the WhisperLink SDK's client-side PlatformManager: the default service name, optional
 * features (this stand-in offers none) and external channels. Every channel here is a TCP channel
 * over the routes' addresses, made on first use for any channel id.
 */
public class PlatformManager {
    private static final PlatformManager INSTANCE = new PlatformManager();
    private final Map<String, ExternalChannel> channels = new ConcurrentHashMap<>();

    public static PlatformManager getInstance() {
        return INSTANCE;
    }

    public String getDefaultServiceName() {
        return "platform";
    }

    public boolean hasFeature(Class<?> feature) {
        return false;
    }

    public <F> F getFeature(Class<F> feature) {
        return null;
    }

    public ExternalChannel getExternalChannel(String channelId) {
        return channelId == null ? null : channels.computeIfAbsent(channelId, ExternalChannel::new);
    }
}
