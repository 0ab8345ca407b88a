/*
 * Turns hardware media-button presses and notification action broadcasts into playback commands.
 * Play and pause become messages sent to SongService.handler, with the action string as obj. Next
 * and previous go through PlaybackController, delete stops SongService, and home opens
 * MainActivity.
 */
package app.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.services.SongService;

public class MediaButtonReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
			KeyEvent key =
					(KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
			// Only key-down events act, so a press that also delivers key-up is handled once.
			if (key.getAction() != KeyEvent.ACTION_DOWN)
				return;
			switch (key.getKeyCode()) {
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					// Headset hook and play/pause toggle by reading PlaybackState.paused. While
					// playing, a pause message is sent; while paused, a play message is sent.
					if (!PlaybackState.paused) {
						// Any exception, including one from a null SongService.handler, is
						// dropped, so the broadcast ends with no effect.
						try {
							Message message =
									SongService.handler.obtainMessage(0, "ae.admedia.zak.ic_notification_pause");
							SongService.handler.sendMessage(message);
						} catch (Exception e) {
						}
					} else {
						try {
							Message message =
									SongService.handler.obtainMessage(0, "ae.admedia.zak.ic_notification_play");
							SongService.handler.sendMessage(message);
						} catch (Exception e) {
						}
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					PlaybackController.skipNext(context);
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					PlaybackController.skipPrevious(context);
					break;
			}
		} else if (intent.getAction().equals(
				"ae.admedia.zak.ic_notification_play")) {
			try {
				Message message =
						SongService.handler.obtainMessage(0, "ae.admedia.zak.ic_notification_play");
				SongService.handler.sendMessage(message);
			} catch (Exception e) {
			}
		} else if (intent.getAction().equals(
				"ae.admedia.zak.ic_notification_pause")) {
			try {
				Message message =
						SongService.handler.obtainMessage(0, "ae.admedia.zak.ic_notification_pause");
				SongService.handler.sendMessage(message);
			} catch (Exception e) {
			}
		} else if (intent.getAction().equals("ae.admedia.zak.next")) {
			PlaybackController.skipNext(context);
		} else if (intent.getAction().equals("ae.admedia.zak.delete")) {
			Intent serviceIntent = new Intent(context, SongService.class);
			context.stopService(serviceIntent);
		} else if (intent.getAction().equals("ae.admedia.zak.previous")) {
			PlaybackController.skipPrevious(context);
		} else if (intent.getAction().equals("ae.admedia.zak.home")) {
			Intent i = new Intent(context, MainActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver's
			// context, not from an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
