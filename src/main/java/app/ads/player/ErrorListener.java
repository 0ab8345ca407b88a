/*
 * Releases the owning CustomAdsClass on every MediaPlayer error, whatever its codes.
 */
package app.ads.player;

import android.media.MediaPlayer;

import com.my.zak.exoplayermodule.ui.CustomAdsClass;

public class ErrorListener implements MediaPlayer.OnErrorListener {
    public final CustomAdsClass owner;

    public ErrorListener(CustomAdsClass owner) {
        this.owner = owner;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        owner.release();
        // True marks the error as handled, so MediaPlayer does not also call the completion
        // listener.
        return true;
    }
}
