// Stand-in for the IMA SDK's player.VideoProgressUpdate: only its "not ready" value is used.
package com.google.ads.interactivemedia.v3.api.player;

public final class VideoProgressUpdate {
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate();

    private VideoProgressUpdate() {
    }
}
