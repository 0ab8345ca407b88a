// Stand-in for ExoPlayer 2's MediaSource: a source here names the media that the stand-in player reads.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * An interface in ExoPlayer, not a class.
 */
public abstract class MediaSource {
    public final Uri uri;

    protected MediaSource(Uri uri) {
        this.uri = uri;
    }
}
