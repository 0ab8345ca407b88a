package com.whisperlink.sdk.transport;

import org.apache.thrift.transport.TTransport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the WhisperLink SDK's TWpObjectCacheTransport: stands for a client object kept in
 * objectCache under objectId, for in-process services. No stand-in channel makes one.
 */
public abstract class TWpObjectCacheTransport extends TTransport {
    public static final Map<String, Object> objectCache = new ConcurrentHashMap<>();
    public String objectId;
}
