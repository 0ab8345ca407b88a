// Stand-in for ExoPlayer 2's Timeline: only named in a listener signature; the stand-in player reports no timelines.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
