// Stand-in for ExoPlayer 2's DefaultRenderersFactory: renders nothing; it hands the player the context it reads media with.
package com.google.android.exoplayer2;

import android.content.Context;

public final class DefaultRenderersFactory {
    final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }
}
