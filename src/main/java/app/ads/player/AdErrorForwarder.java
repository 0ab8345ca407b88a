/*
 * Bridges the IMA SDK's ad-error events to a completion callback, so the caller carries on after a
 * failed ad just as after a finished one; with a null callback, errors are dropped.
 */
package app.ads.player;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.my.zak.exoplayermodule.ui.GoogleAdsClass;

public class AdErrorForwarder implements AdErrorEvent.AdErrorListener {

    public final GoogleAdsClass ads;
    public final GoogleAdsClass.AdCompletionCallback callback;

    public AdErrorForwarder(GoogleAdsClass ads, GoogleAdsClass.AdCompletionCallback callback) {
        this.ads = ads;
        this.callback = callback;
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // Any ad error is reported as ad completion.
        if (this.callback != null) this.callback.onAdCompleted();
    }
}
