/*
 * Drives the podcast screen through MainActivity launched with req_frag 3 under Robolectric, with
 * its data served by StandIn. Each test opens the screen with open(podcasts()), which returns only
 * once the fragment's adapter exists, then reads the service and activity intents queued on the
 * activity's shadow. The started service intent with its song_id is what ties the screen to
 * SongService. controlsFollowTheServiceAndDriveIt builds the service from that intent and then
 * advances the main looper with idle, so that progress updates, seeks and completion run on
 * simulated time.
 */
package app.article.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.zak.R;

import app.content.model.ArticleSection;
import app.content.model.PageModel;
import app.home.carousel.CardListAdapter;
import app.home.carousel.HomeCategoryAdapter;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.StartAppTest;
import com.my.zak.startfmmobile.services.SongService;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandIn;

/** The podcast screen (req_frag 3) against the stand-in, with SongService run from the intent it starts. */
@RunWith(RobolectricTestRunner.class)
public class PodcastFragmentTest {

    /**
     * Runs before every test. The media info registration lets ShadowMediaPlayer prepare the first
     * episode's audio with a 180000 ms duration, and the seek bar and duration text checks below
     * depend on it.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.ensureStarted();
        StartAppTest.signPackage();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/audio/7001.mp3"), new ShadowMediaPlayer.MediaInfo(180_000, 0));
    }

    /**
     * Builds and fully sets up MainActivity from the intent, then casts currentFragment to
     * PodcastFragment, so an intent that leads to another screen fails here. It blocks until the
     * adapter is assigned, because the episode list arrives asynchronously.
     */
    static PodcastFragment open(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        PodcastFragment fragment = (PodcastFragment) main.currentFragment;
        StandIn.await(() -> fragment.adapter != null);
        return fragment;
    }

    static Intent podcasts() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("req_frag", 3);
    }

    /**
     * Returns the resource id the view's current drawable was created from, so icon swaps can be
     * compared with R.drawable ids.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheFirstEpisodePagesSharesAndPlaysATappedEpisode() throws Exception {
        PodcastFragment f = open(podcasts());
        assertEquals("بودكاست: حكايات المدينة", f.titleText.getText().toString());
        // Opening the screen already starts SongService for the first episode, and the button
        // click starts it again with the same id. Each getNextStartedService call consumes one
        // queued intent, so the reads must follow the order of the starts.
        assertEquals("7001", shadowOf(f.activity).getNextStartedService().getStringExtra("song_id"));
        f.playPauseButton.performClick();
        assertEquals("7001", shadowOf(f.activity).getNextStartedService().getStringExtra("song_id"));

        f.shareIcon.performClick();
        Intent share = shadowOf(f.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://www.newsdigest.example/s/5501", share.getStringExtra(Intent.EXTRA_TEXT));

        // Row 0 holds an ArticleSection whose posts list grows when more is tapped; the await
        // polls until the next page has brought it to 4 posts.
        ArticleSection section = (ArticleSection) f.adapter.items.get(0);
        HomeCategoryAdapter.CategoryViewHolder row = (HomeCategoryAdapter.CategoryViewHolder) f.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, row.moreFrame.getVisibility());
        row.moreText.performClick();
        StandIn.await(() -> section.posts.size() == 4);

        RecyclerView episodes = row.subRecycler;
        // The nested list is measured and laid out by hand so its view holders exist; without a
        // layout pass, findViewHolderForAdapterPosition would return null.
        episodes.measure(0, 0);
        episodes.layout(0, 0, 1000, 5000);
        // Tapping the second episode starts MainActivity again with req_frag 3 rather than
        // switching in place, so that intent is opened as a second screen to check its title and
        // song 7002.
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent tapped = shadowOf(f.activity).getNextStartedActivity();
        assertEquals(3, tapped.getIntExtra("req_frag", 0));
        PodcastFragment second = open(tapped);
        assertEquals("بودكاست: أصوات من الصحراء", second.titleText.getText().toString());
        assertEquals("7002", shadowOf(second.activity).getNextStartedService().getStringExtra("song_id"));
    }

    @Test
    public void anEpisodeCardBoundToAPostWithoutATagHidesBothHashtags() throws Exception {
        PodcastFragment f = open(podcasts());
        // The card is created and bound directly through the row's CardListAdapter, so one holder
        // is reused for positions 0 and 1 as recycling would do. Clearing the second post's tag
        // checks that both hashtag views are reset rather than left visible from position 0.
        CardListAdapter episodes = (CardListAdapter) ((HomeCategoryAdapter.CategoryViewHolder) f.recyclerView.findViewHolderForAdapterPosition(0)).subRecycler.getAdapter();
        CardListAdapter.PodcastBigViewHolder card = (CardListAdapter.PodcastBigViewHolder) episodes.createViewHolder(f.recyclerView, episodes.getItemViewType(0));
        episodes.onBindViewHolder(card, 0);
        assertEquals(View.VISIBLE, card.hashTagImgText.getVisibility());
        ((PageModel) episodes.items.get(1)).tag = null;
        episodes.onBindViewHolder(card, 1);
        assertEquals(View.GONE, card.hashTagText.getVisibility());
        assertEquals(View.GONE, card.hashTagImgText.getVisibility());
    }

    @Test
    public void controlsFollowTheServiceAndDriveIt() throws Exception {
        PodcastFragment f = open(podcasts());
        // Starting the service with the exact intent the screen sent makes it play that song; the
        // screen's controls are then expected to follow the player's state.
        SongService service = Robolectric.buildService(SongService.class, shadowOf(f.activity).getNextStartedService()).create().startCommand(0, 1).get();
        StandIn.await(() -> service.mediaPlayer.isPlaying());
        assertEquals(View.GONE, f.playerProgress.getVisibility());
        assertEquals(View.VISIBLE, f.seekbarLayout.getVisibility());
        assertEquals(R.drawable.ic_pause_controller_svg, icon(f.playPauseButton));

        // After 3 s of simulated playback the current text reads 00:03 and the total reads 03:00,
        // both derived from the 180000 ms duration registered in setUp.
        idle(3_000);
        assertEquals("00:03 / ", f.currentDurationText.getText().toString());
        assertEquals("03:00", f.totalDurationText.getText().toString());
        assertEquals(180_000, f.seekBar.getMax());
        // Calling onProgressChanged with fromUser true simulates a drag; idling once lets the seek
        // reach the player, which lands at 90000 ms.
        f.onProgressChanged(f.seekBar, 90_000, true);
        idle(0);
        assertEquals(90_000, service.mediaPlayer.getCurrentPosition());

        // While the service runs, the button only asks it to pause or play.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(f.activity, SongService.class);
        // The shadow ActivityManager reports no running services unless told, so listing
        // SongService here is what makes the screen treat the service as up.
        shadowOf((ActivityManager) f.activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        f.playPauseButton.performClick();
        idle(0);
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_controller_svg, icon(f.playPauseButton));
        f.playPauseButton.performClick();
        idle(0);
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_controller_svg, icon(f.playPauseButton));

        // From the 90000 ms seek, another 90000 ms reaches the end of the 180000 ms track;
        // completion turns the icon back to play and the service stops itself.
        idle(90_000);
        assertEquals(R.drawable.ic_play_controller_svg, icon(f.playPauseButton));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A song the stand-in has no URL for: the screen stops the service on its error.
        Robolectric.buildService(SongService.class, new Intent().putExtra("song_id", "7004")).create().startCommand(0, 2);
        // The await polls the application's shadow until any stopped-service intent is recorded.
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
    }

    @Test
    public void builtAgainAfterAMorePageItListsItsFirstPage() throws Exception {
        ListingScreensTest.moreThenRebuild(Robolectric.buildActivity(MainActivity.class, podcasts()).setup().get(), 4);
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then; idle(0) runs only
     * tasks that are already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
