// Stand-in for the ExoPlayer 2 IMA extension's ImaAdsLoader: holds the ad tag for an AdsMediaSource; the stand-in requests no ads with it.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.ads.AdsLoader;

public final class ImaAdsLoader implements AdsLoader {
    /**
     * Public only here; ExoPlayer's loader exposes no such field.
     */
    public final Uri adTagUri;

    public ImaAdsLoader(Context context, Uri adTagUri) {
        this.adTagUri = adTagUri;
    }

    /** Nothing to free: the stand-in holds no ads. */
    public void release() {
    }
}
