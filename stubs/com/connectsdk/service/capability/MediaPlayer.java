// Stand-in for Connect SDK's capability.MediaPlayer: a device's capability to play media, reporting the launch to a LaunchListener.
package com.connectsdk.service.capability;

import com.connectsdk.core.MediaInfo;

public interface MediaPlayer {
    interface LaunchListener {
        void onSuccess(MediaInfo launched);

        void onError(Exception error);
    }

    /**
     * Connect SDK's MediaPlayer declares many more methods.
     */
    void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener);
}
