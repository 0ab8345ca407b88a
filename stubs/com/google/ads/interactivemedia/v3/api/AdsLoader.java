// Stand-in for the IMA SDK's AdsLoader: answers a request for an http(s) ad tag with an ads manager, and any other tag with an ad error, on the main thread.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdsLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    AdsLoader() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void requestAds(AdsRequest request) {
        final String tag = request.adTagUrl;
        handler.post(() -> {
            // Only the tag's scheme is checked and nothing is fetched; IMA's loader requests the
            // tag and reports errors from the response.
            if (tag == null || !(tag.startsWith("http://") || tag.startsWith("https://"))) {
                AdErrorEvent error = new AdErrorEvent("Invalid ad tag: " + tag);
                for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                    listener.onAdError(error);
                }
                return;
            }
            AdsManagerLoadedEvent loaded = new AdsManagerLoadedEvent(new AdsManager(handler));
            for (AdsLoadedListener listener : loadedListeners) {
                listener.onAdsManagerLoaded(loaded);
            }
        });
    }
}
