// Stand-in for ExoPlayer 2's PlaybackParameters: only named in a listener signature; the stand-in player always plays at normal speed.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
