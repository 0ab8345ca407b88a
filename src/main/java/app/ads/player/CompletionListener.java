/*
 * Releases the owning CustomAdsClass when its MediaPlayer reaches the end of playback, ending the
 * ad along the same path as an error.
 */
package app.ads.player;

import android.media.MediaPlayer;

import com.my.zak.exoplayermodule.ui.CustomAdsClass;

public class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final CustomAdsClass owner;

    public CompletionListener(CustomAdsClass owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.release();
    }
}
