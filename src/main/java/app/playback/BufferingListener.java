package app.playback;

import android.media.MediaPlayer;

import com.my.zak.startfmmobile.services.SongService;

// для обработки загрузки потоков
public class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    public final SongService service;

    public BufferingListener(SongService service) {
        this.service = service;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // The buffered share of the stream, 0 to 100.
        service.bufferedPercent = percent;
    }
}
