// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: the stand-in player reads media through the platform, so this only carries the context.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {
    public final Context context;

    /**
     * User agent and meter go unused, unlike ExoPlayer.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
        this.context = context;
    }
}
