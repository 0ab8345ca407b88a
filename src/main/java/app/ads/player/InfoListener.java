/*
 * Shows the owner's progress bar while the MediaPlayer reports buffering and hides it when
 * buffering ends; every other info code is ignored.
 */
package app.ads.player;

import android.media.MediaPlayer;
import android.view.View;

import com.my.zak.exoplayermodule.ui.CustomAdsClass;

public class InfoListener implements MediaPlayer.OnInfoListener {

    public final CustomAdsClass owner;

    public InfoListener(CustomAdsClass owner) {
        this.owner = owner;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START){
            owner.progressBar.setVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
            owner.progressBar.setVisibility(View.GONE);
        }
        // False tells MediaPlayer that the info was not handled, for every code.
        return false;
    }
}
