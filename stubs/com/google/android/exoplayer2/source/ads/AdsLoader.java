// Stand-in for ExoPlayer 2's source.ads.AdsLoader: the type of loader an AdsMediaSource takes.
package com.google.android.exoplayer2.source.ads;

public interface AdsLoader {
}
