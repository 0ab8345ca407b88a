/*
 * Handles play and pause messages sent to the service. It matches the action string in obj without
 * regard to case and sets PlaybackState.paused in step with the player.
 */
package app.playback;

import android.os.Handler;
import android.os.Message;

import app.log.AppUtils;

import com.my.zak.startfmmobile.services.SongService;

public class ServiceMessageCallback implements Handler.Callback {
    public final SongService service;

    public ServiceMessageCallback(SongService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message message) {
        AppUtils.prepare();
        String action = (String) message.obj;

        // With no player, nothing changes. Returning false in every case lets the Handler go on to
        // run its own handleMessage as well.
        if (service.mediaPlayer == null) {
            return false;
        }
        if (action.equalsIgnoreCase("ae.admedia.zak.ic_notification_play")) {
            PlaybackState.paused = false;
            service.mediaPlayer.start();
        } else if (action.equalsIgnoreCase("ae.admedia.zak.ic_notification_pause")) {
            PlaybackState.paused = true;
            service.mediaPlayer.pause();
        }
        return false;
    }
}
