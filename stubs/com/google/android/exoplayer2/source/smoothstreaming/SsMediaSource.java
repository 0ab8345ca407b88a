// Stand-in for ExoPlayer 2's SsMediaSource: a SmoothStreaming (.ism) stream for the stand-in player.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class SsMediaSource extends MediaSource {
    public SsMediaSource(Uri manifestUri, DefaultDataSourceFactory manifestDataSourceFactory,
            DefaultSsChunkSource.Factory chunkSourceFactory, Handler eventHandler, MediaSourceEventListener eventListener) {
        // Keeps only the uri; the event listener is ignored, unlike ExoPlayer.
        super(manifestUri);
    }
}
