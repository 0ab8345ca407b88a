// Stand-in for the IMA SDK's AdEvent: an ad event of one of the types the stand-in ads manager reports.
package com.google.ads.interactivemedia.v3.api;

public final class AdEvent {
    private final AdEventType type;

    public enum AdEventType {
        /**
         * IMA's AdEventType has many more values.
         */
        ALL_ADS_COMPLETED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, LOADED, STARTED
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }
}
