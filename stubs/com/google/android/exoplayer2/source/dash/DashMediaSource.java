// Stand-in for ExoPlayer 2's DashMediaSource: a DASH (.mpd) stream for the stand-in player.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class DashMediaSource extends MediaSource {
    public DashMediaSource(Uri manifestUri, DefaultDataSourceFactory manifestDataSourceFactory,
            DefaultDashChunkSource.Factory chunkSourceFactory, int minLoadableRetryCount, long livePresentationDelayMs,
            Handler eventHandler, MediaSourceEventListener eventListener) {
        // Keeps only the uri; ExoPlayer also applies retries, live delay and listener.
        super(manifestUri);
    }
}
