// Stand-in for ExoPlayer 2's DefaultBandwidthMeter: the stand-in player loads no data, so nothing is measured.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
