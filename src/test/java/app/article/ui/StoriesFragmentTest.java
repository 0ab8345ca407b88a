/*
 * Opens the story screen directly, using req_frag 13 and posts/story, with the first-run flag
 * cleared so that no hint stands in front of the pager. It then inspects the StoriesFragment pages
 * held by the TabFragmentAdapter. Page 2 has an image cover. previousButton moves to page 1, a
 * video whose 5000 ms duration is registered with ShadowMediaMetadataRetriever, so the player
 * reports ready and its end can be reached by advancing the looper.
 */
package app.article.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.zak.R;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import app.home.carousel.TabFragmentAdapter;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;
import com.my.zak.startfmmobile.views.StoryView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import standin.StandIn;

/** Story pages: an image cover, or a muted video cover with its mute toggle and replay. */
@RunWith(RobolectricTestRunner.class)
public class StoriesFragmentTest {

    @Test
    public void imageCoverShowsTheImage_videoCoverPlaysMutedWithMuteAndReplay() throws Exception {
        StandIn.ensureStarted();
        // The duration is registered for the exact stream URI before the page loads; the 5100 ms
        // idle later relies on this value.
        ShadowMediaMetadataRetriever.addMetadata("https://media.example/stream/9301.m3u8", MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        MyApplication.getInstance().getPreferenceStore().editor.putBoolean("key_first_time", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("req_frag", 13).putExtra("media_id", "posts/story")).setup().get();
        StoryView strip = ((StoryFragment) main.currentFragment).storyView;
        StandIn.await(() -> strip.pager.getAdapter() != null);
        // This idle runs the posted work that creates and binds the page fragments once the
        // adapter is set.
        shadowOf(Looper.getMainLooper()).idle();
        TabFragmentAdapter pages = (TabFragmentAdapter) strip.pager.getAdapter();

        StoriesFragment image = (StoriesFragment) pages.fragments.get(2);
        assertNull(image.currentVideo);
        assertEquals(View.GONE, image.videoPlayer.getVisibility());
        assertEquals(View.GONE, image.volumeButton.getVisibility());
        assertEquals(View.VISIBLE, image.coverImage.getVisibility());

        strip.previousButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StoriesFragment video = (StoriesFragment) pages.fragments.get(1);
        assertEquals("https://media.example/stream/9301.m3u8", video.videoPlayer.videoUri.toString());
        assertTrue(video.videoPlayer.isReady);
        assertEquals(View.GONE, video.progressBar.getVisibility());
        assertEquals(View.GONE, video.coverImage.getVisibility());
        assertTrue(video.soundOn);

        // Each press flips soundOn, and the icon shows the opposite of it: volume_on while soundOn
        // is false and volume_off while it is true.
        video.volumeButton.performClick();
        assertFalse(video.soundOn);
        assertEquals(R.drawable.ic_volume_on_svg, shadowOf(video.volumeButton.getDrawable()).getCreatedFromResId());
        video.volumeButton.performClick();
        assertTrue(video.soundOn);
        assertEquals(R.drawable.ic_volume_off_svg, shadowOf(video.volumeButton.getDrawable()).getCreatedFromResId());

        // 5100 ms passes the 5000 ms duration, so playback ends and replay appears; pressing
        // replay hides it and sets play-when-ready again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_100));
        assertEquals(View.VISIBLE, video.replayButton.getVisibility());
        video.replayButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, video.replayButton.getVisibility());
        assertTrue(video.videoPlayer.exoPlayer.getPlayWhenReady());
    }
}
