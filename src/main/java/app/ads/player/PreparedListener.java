/*
 * Runs once the owner's MediaPlayer is prepared: it hides the progress bar, binds the owner's
 * surface if one exists before playback starts, then posts the owner's tick runnable to its
 * handler.
 */
package app.ads.player;

import android.media.MediaPlayer;
import android.view.View;

import com.my.zak.exoplayermodule.ui.CustomAdsClass;

public class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final CustomAdsClass owner;

    public PreparedListener(CustomAdsClass owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        owner.progressBar.setVisibility(View.GONE);
        if (owner.surface != null) {
            owner.mediaPlayer.setSurface(owner.surface);
        }
        owner.mediaPlayer.start();
        owner.handler.post(owner.tickRunnable);
    }
}
