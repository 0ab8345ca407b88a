// Stand-in for Connect SDK's ConnectableDevice: a cast target that is connected after connect(); its media player takes any media with a URL and remembers the last one.
package com.connectsdk.device;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.service.capability.MediaPlayer;

public class ConnectableDevice {
    private final String friendlyName;
    private boolean connected;
    private MediaInfo playing;
    private final MediaPlayer mediaPlayer = this::play;

    public ConnectableDevice(String ipAddress, String friendlyName, String modelName, String modelNumber) {
        this.friendlyName = friendlyName;
    }

    /**
     * Connects at once; Connect SDK's connect() connects the device's services and tells its
     * listeners when the device is ready.
     */
    public void connect() {
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }

    public <T> T getCapability(Class<T> capability) {
        return capability == MediaPlayer.class ? capability.cast(mediaPlayer) : null;
    }

    private void play(MediaInfo mediaInfo, boolean shouldLoop, MediaPlayer.LaunchListener listener) {
        if (!connected || mediaInfo.getUrl() == null) {
            listener.onError(new IllegalStateException("cannot play on " + friendlyName));
            return;
        }
        playing = mediaInfo;
        listener.onSuccess(mediaInfo);
    }

    @Override
    public String toString() {
        return friendlyName + (playing == null ? "" : " playing " + playing.getUrl());
    }
}
