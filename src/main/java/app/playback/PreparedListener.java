/*
 * Once the media player is prepared, starts playback, clears the paused flag and broadcasts the
 * prepared and play actions. It then starts the progress updates and reschedules the online ping.
 */
package app.playback;

import android.media.MediaPlayer;

import app.log.AppUtils;

import com.my.zak.startfmmobile.services.SongService;

public class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final SongService service;

    public PreparedListener(SongService service) {
        this.service = service;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        AppUtils.prepare();
        service.mediaPlayer.start();
        PlaybackState.paused = false;

        SongService.sendAction(service, "ae.admedia.zak.ic_notification_prepared");
        SongService.sendAction(service, "ae.admedia.zak.ic_notification_play");

        service.playbackHandler.post(service.progressRunnable);

        // Removing any pending ping first leaves exactly one queued, run 30000 ms (30 seconds)
        // after each prepare.
        service.onlineHandler.removeCallbacks(service.onlinePingRunnable);
        service.onlineHandler.postDelayed(service.onlinePingRunnable, 30000);
    }
}
