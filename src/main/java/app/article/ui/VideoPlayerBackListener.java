/*
 * Wires the player's back control to its fragment's activity; the listener holds nothing else.
 */
package app.article.ui;

import android.view.View;

/**
 * Closes the video player by finishing its whole activity.
 */
public class VideoPlayerBackListener implements View.OnClickListener {

    public final VideoPlayerFragment fragment;

    public VideoPlayerBackListener(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // fragment.activity must still be set when the tap arrives.
        fragment.activity.finish();
    }
}
