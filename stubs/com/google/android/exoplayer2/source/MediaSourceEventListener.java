// Stand-in for ExoPlayer 2's MediaSourceEventListener: only named in source constructors; the stand-in sources send no load events.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
