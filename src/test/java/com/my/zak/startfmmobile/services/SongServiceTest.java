/*
 * Runs SongService under Robolectric, with ShadowMediaPlayer for playback and StandIn for the URL
 * lookup and analytics. Each test registers two audio URLs, starts the service with a song_id, and
 * waits until its MediaPlayer plays. It then advances the paused main looper's clock to fire timed
 * work such as progress ticks, pings and completion. Assertions read the broadcast log filtered by
 * action, the shadow service's stopped state, and the JSON records StandIn collected. Broadcasts
 * sent by the test reach the service's receivers only when the looper runs, which is why every
 * sendBroadcast is followed by idle(0).
 */
package com.my.zak.startfmmobile.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import app.playback.PlaybackState;

import com.my.zak.startfmmobile.MainActivity;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandIn;

/** SongService against the stand-in's playback-URL lookup and analytics, with Robolectric's MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class SongServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.ensureStarted();
        StandIn.clearRecords();
        app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer plays only data sources that were given MediaInfo. Here each source
        // lasts 180_000 ms with no preparation delay. 7003 is registered in its https form, which
        // is the form the service must end up playing.
        for (String url : new String[]{"https://media.example/audio/7001.mp3", "https://media.example/audio/7003.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180_000, 0));
        }
    }

    /**
     * Creates the service, runs one start command with startId 1, and returns the controller so a
     * test can destroy the service later.
     */
    static ServiceController<SongService> start(String songId) {
        return Robolectric.buildService(SongService.class, new Intent().putExtra("song_id", songId)).create().startCommand(0, 1);
    }

    /**
     * Advances the main looper's clock by ms and runs everything that falls due in that span;
     * idle(0) runs only what is already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Filters the app's whole broadcast log, which keeps growing through a test until
     * clearBroadcastIntents is called.
     */
    private List<Intent> broadcasts(String action) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
    }

    @Test
    public void playsTheLookedUpUrlBroadcastsProgressOnceASecondAndSeeks() throws Exception {
        SongService service = start("7001").get();
        // Playback begins only after the asynchronous URL lookup completes, so the test polls
        // instead of asserting straight away.
        StandIn.await(() -> service.mediaPlayer.isPlaying());
        assertEquals(1, broadcasts("ae.admedia.zak.ic_notification_prepared").size());
        assertEquals(1, broadcasts("ae.admedia.zak.ic_notification_play").size());

        // A second start command (a new lookup of the same id) must leave one progress loop, not two.
        service.onStartCommand(new Intent().putExtra("song_id", "7001"), 0, 2);
        StandIn.await(() -> broadcasts("ae.admedia.zak.ic_notification_play").size() == 2);
        // The log is cleared after the second play broadcast so that only the progress broadcasts
        // from the idle below are counted.
        shadowOf(app).clearBroadcastIntents();
        idle(3_000);
        List<Intent> progress = broadcasts("ae.admedia.zak.broadcastseekbar");
        // Three seconds of looper time give exactly three progress broadcasts, one a second; two
        // live loops would give six.
        assertEquals(3, progress.size());
        // The third broadcast reports the registered 180_000 ms duration and a buffered value of
        // 3_000.
        assertEquals(180_000, progress.get(2).getIntExtra("total", 0));
        assertEquals(3_000, progress.get(2).getIntExtra("buffered", 0));

        // seek_position is in milliseconds and is read back through the MediaPlayer's position.
        app.sendBroadcast(new Intent("ae.admedia.zak.broadcastseekbar_activity").putExtra("seek_position", 60_000));
        idle(0);
        assertEquals(60_000, service.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void mediaKeysToggleAndTheAppsActionsStopOrOpenHome() throws Exception {
        SongService service = start("7001").get();
        StandIn.await(() -> service.mediaPlayer.isPlaying());
        // The same key intent is sent twice to toggle: first to pause, then to resume.
        // PlaybackState.paused is a static flag that other code can read.
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        app.sendBroadcast(key);
        idle(0);
        assertFalse(service.mediaPlayer.isPlaying());
        assertTrue(PlaybackState.paused);
        app.sendBroadcast(key);
        idle(0);
        assertTrue(service.mediaPlayer.isPlaying());

        app.sendBroadcast(new Intent("ae.admedia.zak.delete"));
        idle(0);
        // The delete action stops the service through the context, which the shadow app records as
        // a stopped service.
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        app.sendBroadcast(new Intent("ae.admedia.zak.home"));
        idle(0);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // MainActivity is started from a service context, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void stopsOnCompletionFocusLossAndTaskRemoval() throws Exception {
        SongService played = start("7001").get();
        StandIn.await(() -> played.mediaPlayer.isPlaying());
        // Idling the full registered 180_000 ms duration lets the shadow player reach completion.
        idle(180_000);
        assertEquals(1, broadcasts("ae.admedia.zak.ic_notification_completed").size());
        assertTrue(shadowOf(played).isStoppedBySelf());

        SongService focused = start("7001").get();
        StandIn.await(() -> focused.mediaPlayer.isPlaying());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener is taken from the last focus request the shadow AudioManager saw. A
        // transient loss leaves the service running, while the full loss on the next line stops
        // it.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(shadowOf(focused).isStoppedBySelf());
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(shadowOf(focused).isStoppedBySelf());

        SongService removed = start("7001").get();
        StandIn.await(() -> removed.mediaPlayer.isPlaying());
        // onTaskRemoved is called directly; the service stops itself in response.
        removed.onTaskRemoved(new Intent());
        assertTrue(shadowOf(removed).isStoppedBySelf());
    }

    @Test
    public void pingsWhilePlayingAndReportsCompletionWhenDestroyed() throws Exception {
        ServiceController<SongService> controller = start("7001");
        SongService service = controller.get();
        StandIn.await(() -> service.mediaPlayer.isPlaying());
        // 30 seconds of playing time are enough for at least one "online" ping, and awaitRecord
        // returns the first one.
        idle(30_000);
        JSONObject online = awaitRecord("online");
        assertEquals("7001", online.getString("videoid"));
        assertEquals("MTcx", online.getString("userid"));
        assertEquals("MTk2", online.getString("channelid"));
        // The ping's sessionid must equal the service's own sessionId field.
        assertEquals(service.sessionId, online.getString("sessionid"));

        controller.destroy();
        JSONObject report = awaitRecord("completions");
        assertEquals("7001", report.getString("videoid"));
        // Duration is reported in whole seconds: the 180_000 ms media becomes "180". is_completed
        // is "no" because the service is destroyed before the end.
        assertEquals("180", report.getString("duration"));
        assertEquals("30", report.getString("paused"));
        assertEquals("no", report.getString("is_completed"));
        assertEquals("United Arab Emirates", report.getString("country"));
        assertEquals("127.0.0.1", report.getString("ip"));
        // The player is cleared after destroy, possibly off the test thread, so the test polls for
        // null.
        StandIn.await(() -> service.mediaPlayer == null);
    }

    @Test
    public void unknownSongEndsInTheErrorBroadcastAndHttpUrlsPlayOverHttps() throws Exception {
        // 7004 has no playable URL, so the only outcome checked is one error broadcast.
        start("7004");
        StandIn.await(() -> broadcasts("ae.admedia.zak.ic_notification_error").size() == 1);

        SongService service = start("7003").get();
        StandIn.await(() -> service.mediaPlayer.isPlaying());
        // The shadow reports the https source registered in setUp.
        assertEquals(DataSource.toDataSource("https://media.example/audio/7003.mp3"), shadowOf(service.mediaPlayer).getDataSource());
    }

    /** Waits for the stand-in's first record of that kind (online, completions). */
    static JSONObject awaitRecord(String kind) throws Exception {
        // Parses StandIn.records() afresh on every poll and returns the first entry of the named
        // array. Because the lambda cannot throw checked exceptions, JSON errors become
        // AssertionError. A missing key therefore fails at once instead of waiting.
        JSONArray[] list = new JSONArray[1];
        StandIn.await(() -> {
            try {
                return (list[0] = new JSONObject(StandIn.records()).getJSONArray(kind)).length() > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return list[0].getJSONObject(0);
    }
}
