// Stand-in for ExoPlayer 2's AdsMediaSource: wraps a content source; the stand-in plays the content and inserts no ads of its own.
package com.google.android.exoplayer2.source.ads;

import android.view.ViewGroup;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class AdsMediaSource extends MediaSource {
    public AdsMediaSource(MediaSource contentMediaSource, DefaultDataSourceFactory dataSourceFactory,
            AdsLoader adsLoader, ViewGroup adUiViewGroup) {
        // Ad loader and view go unused here, unlike ExoPlayer's ad insertion.
        super(contentMediaSource.uri);
    }
}
