// Stand-in for ExoPlayer 2's DefaultExtractorsFactory: the stand-in player reads media through the platform, so no extractors are made.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
