// Stand-in for the IMA SDK's AdErrorEvent: the error the stand-in loader reports for an ad tag it cannot request.
package com.google.ads.interactivemedia.v3.api;

public final class AdErrorEvent {
    private final String message;

    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    AdErrorEvent(String message) {
        this.message = message;
    }

    /**
     * IMA's event offers getError(); here there is only toString.
     */
    @Override
    public String toString() {
        return message;
    }
}
