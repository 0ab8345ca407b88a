// Stand-in for ExoPlayer 2's DefaultTrackSelector: the stand-in player plays one stream, so there is nothing to select.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
