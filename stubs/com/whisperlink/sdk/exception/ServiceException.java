package com.whisperlink.sdk.exception;

import org.apache.thrift.TException;

/**
 * Stand-in for the WhisperLink SDK's ServiceException: a TException carrying an error code in
 * field a (1 no route, 2 device unreachable, -1 unknown, or a peer's status code).
 */
public class ServiceException extends TException {
    public final int a;

    public ServiceException(int code) {
        super("Error code " + code);
        a = code;
    }

    public ServiceException(int code, String message) {
        super(message);
        a = code;
    }

    public ServiceException(int code, Throwable cause) {
        super("Error code " + code + ": " + cause, cause);
        a = code;
    }
}
