/*
 * Drives CustomExoPlayer inside a Robolectric activity on a paused main looper, moving virtual
 * time forward with idle. The clip lasts 60 seconds, a duration taken from
 * ShadowMediaMetadataRetriever. The tests cover the controls and the completion callback, an ad
 * tag whose request fails, a broken video, pausing while a custom ad plays, and touch gestures.
 * setUp must inflate, attach and initialise the player, in that order, before any loadVideo.
 */
package com.my.zak.exoplayermodule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomExoPlayerTest {
    private static final String VIDEO = "https://video.example/clip.mp4";

    private Activity activity;
    private CustomExoPlayer player;

    @Before
    public void setUp() {
        // Registering 60000 ms for VIDEO before any player exists is what later lets the duration
        // text read "01:00" and the seek bar max be 60000.
        ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new CustomExoPlayer(activity);
        // The player is built in code rather than inflated from a layout, so the framework never
        // calls onFinishInflate and the test calls it by hand.
        player.onFinishInflate();
        activity.setContentView(player);
        player.initializePlayer();
    }

    private void idle(long ms) {
        // idleFor moves the looper's virtual clock forward and runs every task due by then; no
        // real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void play() {
        player.loadVideo(Uri.parse(VIDEO), null, "");
        idle(0);
    }

    @Test
    public void playsUrlWithControlsAndReportsTheEnd() {
        // A one-element array lets the lambda set the flag.
        final boolean[] completed = {false};
        player.setonCompleteListener(() -> completed[0] = true);
        play();
        assertTrue(player.isReady);
        assertEquals(View.GONE, player.progressBar.getVisibility());
        assertTrue(player.exoPlayer.getPlayWhenReady());

        // Ten virtual seconds of play give a position text of "00:10", and the seek bar's progress
        // follows the player's position.
        idle(10_000);
        assertEquals("00:10", player.positionText.getText().toString());
        assertEquals("01:00", player.durationText.getText().toString());
        assertEquals(60_000, player.seekBar.getMax());
        assertEquals(player.exoPlayer.getCurrentPosition(), player.seekBar.getProgress());

        player.playPauseButton.performClick();
        assertFalse(player.exoPlayer.getPlayWhenReady());
        // The position is captured at the pause, and five more seconds must not move it.
        long paused = player.exoPlayer.getCurrentPosition();
        idle(5_000);
        assertEquals(paused, player.exoPlayer.getCurrentPosition());

        // Fast forward adds exactly 10000 ms. After the idle(1_000), rewind takes 10000 off and
        // returns exactly to the paused position, because paused playback does not advance.
        player.fastForwardButton.performClick();
        assertEquals(paused + 10_000, player.exoPlayer.getCurrentPosition());
        idle(1_000);
        player.rewindButton.performClick();
        assertEquals(paused, player.exoPlayer.getCurrentPosition());

        player.playPauseButton.performClick();
        assertTrue(player.exoPlayer.getPlayWhenReady());
        // About 10 s played before the pause, so 49 s more reaches 59 s with no completion, and
        // one more second reaches 60 s, where the listener fires.
        idle(49_000);
        assertFalse(completed[0]);
        idle(1_000);
        assertTrue(completed[0]);
    }

    @Test
    public void imaTagThatCannotBeRequestedHandsBackToContent() {
        // With adInterval 10, an ad falls due once 10 s of content have played; this tag has no
        // scheme, so its request fails.
        player.adUrl = "pubads.g.doubleclick.net/gampad/ads?iu=/1/video";
        player.adInterval = 10;
        play();

        idle(10_000);
        // The ad error arrives at once and counts as the ad's end: content goes on 2 s later.
        assertFalse(player.adPlaying);
        assertTrue(player.exoPlayer.getPlayWhenReady());
        assertTrue(player.exoPlayer.getCurrentPosition() >= 12_000);
    }

    @Test
    public void unreadableVideoShowsTheErrorInPlaceOfTheSpinner() {
        String broken = "https://video.example/broken.mp4";
        // The metadata read for the broken URL throws, which must swap the spinner for errorText.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken), new IllegalArgumentException("unreadable"));
        player.loadVideo(Uri.parse(broken), null, "");
        idle(0);
        assertEquals(View.VISIBLE, player.errorText.getVisibility());
        assertEquals(View.GONE, player.progressBar.getVisibility());
    }

    @Test
    public void pausingDuringACustomAdLeavesTheVideoPaused() {
        String ad = "https://ads.example/spot.mp4";
        // The ad gets a 5000 ms duration and no preparation delay, so it is still playing when the
        // 10 s idle ends.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad), new ShadowMediaPlayer.MediaInfo(5_000, 0));
        player.adUrl = ad;
        player.adInterval = 10;
        play();
        idle(10_000);
        assertTrue(player.adPlaying);
        // While the ad plays, the content player is held with playWhenReady false.
        assertFalse(player.exoPlayer.getPlayWhenReady());

        // pausePlayback must end the ad state without leaving the content set to resume.
        player.pausePlayback();
        assertFalse(player.adPlaying);
        assertFalse(player.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void horizontalMoveSwipesAndTapTogglesController() {
        final List<String> swipes = new ArrayList<>();
        player.setOnPlayerGestureListener(new CustomExoPlayer.PlayerGestureListener() {
            @Override
            public void onSwipeLeft() {
                swipes.add("left");
            }

            @Override
            public void onSwipeRight() {
                swipes.add("right");
            }
        });
        // A 120 px move to the right, from x 200 to 320 at a fixed y, must count as exactly one
        // right swipe.
        touch(MotionEvent.ACTION_DOWN, 200);
        touch(MotionEvent.ACTION_MOVE, 320);
        touch(MotionEvent.ACTION_UP, 320);
        assertEquals(List.of("right"), swipes);

        // Down and up at the same x is a tap, and idle(0) runs the posted work that shows the
        // controller.
        touch(MotionEvent.ACTION_DOWN, 200);
        touch(MotionEvent.ACTION_UP, 200);
        idle(0);
        assertEquals(View.VISIBLE, player.controller.getVisibility());
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // obtain takes downTime, eventTime, action, x, y and metaState; y stays at 300 so only
        // horizontal movement varies.
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 300, 0));
    }
}
