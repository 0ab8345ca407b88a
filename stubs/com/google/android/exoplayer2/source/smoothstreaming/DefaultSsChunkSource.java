// Stand-in for ExoPlayer 2's DefaultSsChunkSource: its Factory only; the stand-in player loads no chunks.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public final class DefaultSsChunkSource {
    public static final class Factory {
        public Factory(DefaultDataSourceFactory dataSourceFactory) {
        }
    }
}
