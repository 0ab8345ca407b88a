// Stand-in for es.munix.multidisplaycast's CastManager: the cast session singleton. No cast device is discovered on this machine; a connected Connect SDK device handed to onDeviceReady becomes the session's device, and playMedia, togglePause and seekTo act only while one is connected.
package es.munix.multidisplaycast;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.MediaPlayer;

public class CastManager {
    private static CastManager instance;

    private ConnectableDevice connectableDevice;
    private MediaInfo media;
    private boolean isPaused;
    private long currentPosition;

    public static CastManager getInstance() {
        if (instance == null) {
            instance = new CastManager();
        }
        return instance;
    }

    public void onDeviceReady(ConnectableDevice device) {
        if (device.isConnected()) {
            connectableDevice = device;
        }
    }

    public Boolean isConnected() {
        return connectableDevice != null && connectableDevice.isConnected();
    }

    public void playMedia(String url, String mimeType, String title, String subtitle, String icon) {
        if (isConnected()) {
            MediaInfo mediaInfo = new MediaInfo.Builder(url, mimeType).setTitle(title).setDescription(subtitle).setIcon(icon).build();
            connectableDevice.getCapability(MediaPlayer.class).playMedia(mediaInfo, false, new MediaLaunchListener());
        }
    }

    public void togglePause() {
        if (isConnected() && media != null) {
            isPaused = !isPaused;
        }
    }

    public void seekTo(long position) {
        if (isConnected() && media != null) {
            currentPosition = position;
        }
    }

    /** The launch listener of playMedia: the launched media becomes the session's media, playing from the start. */
    private class MediaLaunchListener implements MediaPlayer.LaunchListener {
        @Override
        public void onSuccess(MediaInfo launched) {
            media = launched;
            isPaused = false;
            currentPosition = 0;
        }

        @Override
        public void onError(Exception error) {
            media = null;
        }
    }
}
