package com.whisperlink.sdk.exception;

/**
 * Stand-in for the WhisperLink SDK's RetryException: a connection failure that another attempt may
 * overcome; exception holds the failure.
 */
public class RetryException extends Exception {
    public final Exception exception;

    public RetryException(String message, ServiceException exception) {
        super(message, exception);
        this.exception = exception;
    }
}
