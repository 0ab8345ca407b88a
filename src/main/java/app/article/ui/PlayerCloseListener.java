/*
 * When CustomExoPlayer reports playback complete, finishes the VideoPlayerFragment's activity and
 * so closes the player screen.
 */
package app.article.ui;

import com.my.zak.exoplayermodule.ui.CustomExoPlayer;

public class PlayerCloseListener implements CustomExoPlayer.CompleteListener {

    public final VideoPlayerFragment fragment;
    @Override
    public void onPlaybackComplete() {
        fragment.activity.finish();
    }

    public PlayerCloseListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }
}
