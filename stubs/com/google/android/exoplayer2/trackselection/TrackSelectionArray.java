// Stand-in for ExoPlayer 2's TrackSelectionArray: only named in a listener signature; the stand-in player reports no tracks.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
