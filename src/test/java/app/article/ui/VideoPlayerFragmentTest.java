/*
 * Opens the video player screen with a stream URL whose 120000 ms duration is registered with
 * Robolectric's metadata shadow, and waits for the fragment's loadTask to finish. Simulated time
 * is then moved forward to trigger periodic reports, mid-roll ads and the end of playback. The
 * reports the screen sends are read back from StandIn.records() by kind, such as online and
 * completions, and the records are cleared before each test. At the end of the casting test,
 * reflection resets the CastManager singleton so that a connected device does not leak into later
 * tests.
 */
package app.article.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import app.ids.ViewIds;

import com.adjust.sdk.Adjust;
import com.connectsdk.device.ConnectableDevice;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.StartAppTest;

import es.munix.multidisplaycast.CastManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandIn;

/** The video player screen (req_frag 9) against the stand-in's fullVideo records and analytics. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFragmentTest {
    /**
     * Overwritten by every open call, so pause and resume apply to the most recently opened
     * screen.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandIn.ensureStarted();
        StartAppTest.signPackage();
        StandIn.clearRecords();
    }

    /** Opens the player as an episode tap does: media_id is the Mangomolo id, is_radio the stream URL. */
    private VideoPlayerFragment open(String id, boolean fetched) throws Exception {
        // Each id gets its own stream URL, and its 120000 ms duration is registered before the
        // screen loads so that the player can report ready.
        String url = "https://media.example/stream/" + id + ".m3u8";
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "120000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("req_frag", 9).putExtra("media_id", id).putExtra("is_radio", url);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        VideoPlayerFragment f = (VideoPlayerFragment) controller.get().currentFragment;
        // The record is stored on the fetch's thread; the online reports are scheduled once the fetch ends.
        StandIn.await(() -> f.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED && (!fetched || f.videoItem != null));
        // idle(0) runs whatever the end of the fetch posted to the main looper, such as scheduling
        // the reports.
        idle(0);
        return f;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Parses the whole record store and returns the array for one kind; it throws if that kind is
     * absent.
     */
    static JSONArray records(String kind) throws Exception {
        return new JSONObject(StandIn.records()).getJSONArray(kind);
    }

    @Test
    public void playsFullScreenPingsReportsAndFinishes() throws Exception {
        // The Adjust event count is taken before opening, so the check counts only the one event
        // this screen adds, whatever earlier tests tracked.
        int tracked = Adjust.trackedEvents.size();
        VideoPlayerFragment f = open("9001", true);
        assertEquals(View.GONE, f.activity.topView.getVisibility());
        assertEquals(View.GONE, f.activity.bottomView.getVisibility());
        assertTrue((f.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(tracked + 1, Adjust.trackedEvents.size());
        assertTrue(f.player.isReady);
        assertTrue(f.player.exoPlayer.getPlayWhenReady());
        assertEquals("196", f.videoItem.channel_id);

        // 30 s of playback yields exactly one online report, tied to the fragment's own sessionId.
        idle(30_000);
        StandIn.await(() -> call(() -> records("online").length() == 1));
        JSONObject online = records("online").getJSONObject(0);
        assertEquals("9001", online.getString("videoid"));
        assertEquals("MTk2", online.getString("channelid"));
        assertEquals(f.sessionId, online.getString("sessionid"));

        // Pausing sends a completion report. Its duration of 120 and paused value of 30 are in
        // seconds, matching the 120000 ms stream and the 30 s already idled.
        controller.pause();
        StandIn.await(() -> call(() -> records("completions").length() == 1));
        JSONObject report = records("completions").getJSONObject(0);
        assertEquals("9001", report.getString("videoid"));
        assertEquals("120", report.getString("duration"));
        assertEquals("30", report.getString("paused"));
        assertEquals("no", report.getString("is_completed"));
        assertEquals("United Arab Emirates", report.getString("country"));

        controller.resume();
        // The back button finishes the activity. A second screen for 9201 is then idled past its
        // 120 s end, which also finishes it.
        f.player.backButton.performClick();
        assertTrue(f.activity.isFinishing());
        VideoPlayerFragment ended = open("9201", true);
        idle(120_000);
        assertTrue(ended.activity.isFinishing());
    }

    @Test
    public void midRollFromTheRecordPlaysAtItsIntervalWithSkipAndClickThrough() throws Exception {
        // The ad stream gets 30 s media info so ShadowMediaPlayer can prepare it when the mid-roll
        // starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/stream/ad2.m3u8"), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        VideoPlayerFragment f = open("9102", true);
        // The record for 9102 places the ad at 10 s: after 9 s none plays, and one second later it
        // does, pausing the content.
        idle(9_000);
        assertFalse(f.player.adPlaying);
        idle(1_000);
        assertTrue(f.player.adPlaying);
        assertEquals(View.VISIBLE, f.player.customAds.getVisibility());
        assertFalse(f.player.exoPlayer.getPlayWhenReady());
        long atAd = f.player.exoPlayer.getCurrentPosition();
        View skip = f.player.customAds.findViewById(ViewIds.text_skip);
        // The skip control is still hidden 2 s into the ad and visible by 3 s.
        idle(2_000);
        assertEquals(View.GONE, skip.getVisibility());
        idle(1_000);
        assertEquals(View.VISIBLE, skip.getVisibility());
        f.player.customAds.findViewById(ViewIds.ads_texture).performClick();
        assertEquals(Uri.parse("https://www.newsdigest.example/ads/2"), shadowOf(f.activity).getNextStartedActivity().getData());
        skip.performClick();
        assertEquals(atAd + 2_000, f.player.exoPlayer.getCurrentPosition());
        assertTrue(f.player.exoPlayer.getPlayWhenReady());
        assertEquals(View.GONE, f.player.adsView.getVisibility());
        // A later pause must not run the finished ad's end again (which would resume playback).
        f.player.pausePlayback();
        assertFalse(f.player.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void imaMidRollFromTheRecordPausesAndResumesContent() throws Exception {
        VideoPlayerFragment f = open("9103", true);
        // The record for 9103 places an IMA ad at 20 s. Once AD_LENGTH_MS has passed, the ad ends
        // and the content resumes 2000 ms past where it stopped.
        idle(20_000);
        assertTrue(f.player.adPlaying);
        assertEquals(View.VISIBLE, f.player.googleAds.getVisibility());
        assertFalse(f.player.exoPlayer.getPlayWhenReady());
        long atAd = f.player.exoPlayer.getCurrentPosition();
        idle(AdsManager.AD_LENGTH_MS);
        assertFalse(f.player.adPlaying);
        assertEquals(atAd + 2_000, f.player.exoPlayer.getCurrentPosition());
        assertTrue(f.player.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void playsWithoutARecordAndCastsWhenADeviceIsConnected() throws Exception {
        // With fetched false, open waits only for loadTask, because 9002 yields no record; without
        // a record, no online reports are sent.
        VideoPlayerFragment f = open("9002", false);
        assertNull(f.videoItem);
        assertTrue(f.player.isReady);
        assertTrue(f.player.exoPlayer.getPlayWhenReady());
        idle(30_000);
        assertEquals(0, records("online").length());

        // A connected device handed to CastManager makes the next screen send the stream to it
        // instead of playing locally, and tv.toString reports what it is playing.
        ConnectableDevice tv = new ConnectableDevice("192.0.2.10", "Living room", "TV", "1");
        tv.connect();
        CastManager.getInstance().onDeviceReady(tv);
        try {
            VideoPlayerFragment cast = open("9001", true);
            assertFalse(cast.player.exoPlayer.getPlayWhenReady());
            assertEquals(View.VISIBLE, cast.player.controller.getVisibility());
            assertEquals("Living room playing https://media.example/stream/9001.m3u8", tv.toString());
        } finally {
            // Clearing the private static instance field in finally keeps the connected device
            // from reaching other tests, even when an assertion above fails.
            Field instance = CastManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Lets a lambda throw checked exceptions, such as the JSON errors from records.
     */
    interface Check {
        boolean get() throws Exception;
    }

    /**
     * Adapts a Check to a plain boolean for StandIn.await, rethrowing any exception as an
     * AssertionError that carries it as the cause.
     */
    static boolean call(Check check) {
        try {
            return check.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
