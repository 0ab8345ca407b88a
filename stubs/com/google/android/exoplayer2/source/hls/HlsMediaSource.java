// Stand-in for ExoPlayer 2's HlsMediaSource: an HLS (.m3u8) stream for the stand-in player.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class HlsMediaSource extends MediaSource {
    public HlsMediaSource(Uri manifestUri, DefaultDataSourceFactory dataSourceFactory, int minLoadableRetryCount,
            Handler eventHandler, MediaSourceEventListener eventListener) {
        // Keeps only the uri; ExoPlayer also applies retries and the listener.
        super(manifestUri);
    }
}
