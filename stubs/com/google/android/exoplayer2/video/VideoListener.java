// Stand-in for ExoPlayer 2's VideoListener: told the video size that the stand-in player reads from the media.
package com.google.android.exoplayer2.video;

public interface VideoListener {
    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onRenderedFirstFrame();
}
