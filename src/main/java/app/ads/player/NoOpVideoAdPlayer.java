/*
 * Implements the IMA SDK's VideoAdPlayer with empty methods: it plays nothing, keeps no state and
 * drops any registered callback, so the SDK never receives playback events from it. Progress is
 * always reported as not ready and volume as zero.
 */
package app.ads.player;

import androidx.annotation.NonNull;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

public class NoOpVideoAdPlayer implements VideoAdPlayer {

    @Override public void playAd(final AdMediaInfo adMediaInfo) { }

    @Override public void pauseAd(final AdMediaInfo adMediaInfo) { }

    @Override public void resumeAd(final AdMediaInfo adMediaInfo) { }

    @Override public void stopAd(final AdMediaInfo adMediaInfo) { }

    @Override public void loadAd(final AdMediaInfo adMediaInfo, final AdPodInfo adPodInfo) { }

    @Override public int getVolume() { return 0; }

    @Override public void release() { }

    //! @return The current ad playback progress.
    @Override
    public @NonNull
    VideoProgressUpdate getAdProgress() { return VideoProgressUpdate.VIDEO_TIME_NOT_READY; }

    /**
     * Callbacks are discarded, so removeCallback has nothing to remove.
     */
    @Override public void addCallback(final VideoAdPlayerCallback callback) { }

    @Override public void removeCallback(final VideoAdPlayerCallback callback) { }
}
