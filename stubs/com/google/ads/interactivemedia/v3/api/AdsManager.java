// Stand-in for the IMA SDK's AdsManager: plays one ad of AD_LENGTH_MS without showing it; init() reports LOADED, start() reports CONTENT_PAUSE_REQUESTED and STARTED, and at the ad's end CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED, each posted on the main thread.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdsManager {
    public static final long AD_LENGTH_MS = 5000;

    private final Handler handler;
    private final List<AdEvent.AdEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private boolean destroyed;

    AdsManager(Handler handler) {
        this.handler = handler;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        // the stand-in ad never fails once loaded
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    /**
     * The settings are ignored, and LOADED is reported for any init.
     */
    public void init(AdsRenderingSettings settings) {
        post(0, AdEvent.AdEventType.LOADED);
    }

    public void start() {
        post(0, AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        post(0, AdEvent.AdEventType.STARTED);
        post(AD_LENGTH_MS, AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        post(AD_LENGTH_MS, AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(this);
        eventListeners.clear();
    }

    private void post(long delayMs, AdEvent.AdEventType type) {
        handler.postAtTime(() -> {
            if (!destroyed) {
                AdEvent event = new AdEvent(type);
                for (AdEvent.AdEventListener listener : eventListeners) {
                    listener.onAdEvent(event);
                }
            }
        }, this, SystemClock.uptimeMillis() + delayMs);
    }
}
