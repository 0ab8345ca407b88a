// Stand-in for ExoPlayer 2's SimpleExoPlayer: draws and sounds nothing, but keeps a player's state (IDLE -> BUFFERING -> READY -> ENDED), a position that runs with the clock while playing, and the duration and video size that the platform's MediaMetadataRetriever reads from the media.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only onPlayerStateChanged and onPlayerError reach these listeners; ExoPlayer also reports
     * timeline, track, loading and seek changes.
     */
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long duration = TIME_UNSET;
    /** The position at clockBase; while playing, the clock adds to it. */
    private long position;
    private long clockBase;
    private float volume = 1f;
    private Uri uri;
    private final Runnable load = this::load;
    private final Runnable end = () -> setState(playWhenReady, STATE_ENDED);

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    /**
     * resetState is ignored: the duration is always cleared, whereas ExoPlayer keeps the timeline
     * when resetState is false.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        handler.removeCallbacks(load);
        uri = mediaSource.uri;
        if (resetPosition) {
            position = 0;
        }
        duration = TIME_UNSET;
        setState(playWhenReady, STATE_BUFFERING);
        handler.post(load);
    }

    private void load() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String length, width, height;
        try {
            retriever.setDataSource(context, uri);
            length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } catch (RuntimeException e) {
            setState(playWhenReady, STATE_IDLE);
            for (Player.EventListener listener : listeners) {
                listener.onPlayerError(ExoPlaybackException.createForSource(new IOException(e)));
            }
            return;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing more to free
            }
        }
        duration = length == null ? TIME_UNSET : Long.parseLong(length);
        if (width != null && height != null) {
            for (VideoListener listener : videoListeners) {
                // Rotation is always 0 and the pixel ratio always 1 here, whatever the media
                // holds; ExoPlayer reports the values from the video's format.
                listener.onVideoSizeChanged(Integer.parseInt(width), Integer.parseInt(height), 0, 1f);
            }
        }
        setState(playWhenReady, STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        setState(playWhenReady, state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, duration == TIME_UNSET ? positionMs : Math.min(positionMs, duration));
        clockBase = SystemClock.uptimeMillis();
        setState(playWhenReady, state == STATE_ENDED && position < duration ? STATE_READY : state);
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (!playWhenReady || state != STATE_READY) {
            return position;
        }
        long now = position + SystemClock.uptimeMillis() - clockBase;
        return duration == TIME_UNSET ? now : Math.min(now, duration);
    }

    /** Kept for the player's state; the stand-in makes no sound. */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void stop(boolean reset) {
        handler.removeCallbacks(load);
        setState(playWhenReady, STATE_IDLE);
        if (reset) {
            position = 0;
            duration = TIME_UNSET;
        }
    }

    /** Folds the running clock into the position, applies the change, tells listeners, and times the end. */
    private void setState(boolean newPlayWhenReady, int newState) {
        position = getCurrentPosition();
        clockBase = SystemClock.uptimeMillis();
        boolean changed = newPlayWhenReady != playWhenReady || newState != state;
        playWhenReady = newPlayWhenReady;
        state = newState;
        handler.removeCallbacks(end);
        if (playWhenReady && state == STATE_READY && duration != TIME_UNSET) {
            handler.postDelayed(end, duration - position);
        }
        if (changed) {
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }
}
