// Stand-in for ExoPlayer 2's ui.PlayerView: a frame with an overlay frame on top for ad UI; the stand-in player draws no video into it.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private final FrameLayout overlayFrameLayout;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only an overlay is added; ExoPlayer's view also inflates a video surface, subtitles and
        // a controller.
        overlayFrameLayout = new FrameLayout(context);
        addView(overlayFrameLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** The stand-in player makes no frames, so nothing is shown for it. */
    public void setPlayer(Player player) {
    }

    /** There is no built-in controller in the stand-in, so there is nothing to turn off. */
    public void setUseController(boolean useController) {
    }

    /** No video is drawn, so there is nothing to resize. */
    public void setResizeMode(int resizeMode) {
    }

    public FrameLayout getOverlayFrameLayout() {
        return overlayFrameLayout;
    }
}
