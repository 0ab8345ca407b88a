package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's AdjustEvent (an outside attribution service): an event token.
 */
public class AdjustEvent {

    public final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
