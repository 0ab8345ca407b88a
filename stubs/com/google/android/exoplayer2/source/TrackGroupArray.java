// Stand-in for ExoPlayer 2's TrackGroupArray: only named in a listener signature; the stand-in player reports no tracks.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
