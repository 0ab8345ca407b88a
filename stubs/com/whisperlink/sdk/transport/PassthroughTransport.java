package com.whisperlink.sdk.transport;

import org.apache.thrift.transport.TTransport;

/**
 * Stand-in for the WhisperLink SDK's PassthroughTransport: a channel transport that is used as it
 * is, without the TWhisperLinkTransport header. No stand-in channel makes one.
 */
public abstract class PassthroughTransport extends TTransport {
}
