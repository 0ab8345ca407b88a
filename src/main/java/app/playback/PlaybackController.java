/*
 * Moves the shared PlaybackState index forward or back with wraparound and then signals
 * PlaybackState.handler. Nothing happens unless SongService is running.
 */
package app.playback;

import android.content.Context;
import android.os.Message;

import com.my.zak.startfmmobile.services.SongService;

public class PlaybackController {
    public static void skipNext(Context context) {
        if (ServiceUtils.isServiceRunning(SongService.class.getName(), context)) {
            if (PlaybackState.queue.size() > 0) {
                // Forward wraps at the end. With 3 items, index 0 goes to 1, 1 goes to 2, and 2
                // goes back to 0.
                if (PlaybackState.index < PlaybackState.queue.size() - 1) {
                    PlaybackState.index++;
                } else {
                    PlaybackState.index = 0;
                }
                // The message is empty: what is 0 and obj is null. Only the changed index tells
                // the receiver what to play.
                Message message = PlaybackState.handler.obtainMessage();
                PlaybackState.handler.sendMessage(message);
            }
            // paused is cleared even when the queue is empty and no message was sent.
            PlaybackState.paused = false;
        }
    }

    public static void skipPrevious(Context context) {
        if (ServiceUtils.isServiceRunning(SongService.class.getName(), context)) {
            if (PlaybackState.queue.size() > 0) {
                int i = PlaybackState.index;
                // Back wraps at the start. With 3 items, index 0 is first set to 3, so 2 is
                // stored; index 2 simply becomes 1.
                if (i <= 0) {
                    i = PlaybackState.queue.size();
                }
                PlaybackState.index = i - 1;
                Message message = PlaybackState.handler.obtainMessage();
                PlaybackState.handler.sendMessage(message);
            }
            PlaybackState.paused = false;
        }
    }
}
