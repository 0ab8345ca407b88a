/*
 * Exercises the home SectionFragment inside MainActivity, with the config menu written to the
 * preference store so that the rows come from the menu entry's Url. The first test walks the rows
 * and reads each row's holder type to check the card styles. It then taps a card, its hashtag and
 * the row's more link, and checks the intents they start. Finally it drives the StoryView strip
 * through its hint, a tap and a page change before pausing the activity. The second test rebinds
 * existing holders by hand to check that bound state comes from the new item rather than being
 * carried over.
 */
package app.article.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.content.model.ArticleSection;
import app.content.model.BaseModel;
import app.content.model.PageModel;
import app.home.carousel.CardListAdapter;
import app.home.carousel.HomeCategoryAdapter;
import app.home.carousel.PagerAdapter;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;
import com.my.zak.startfmmobile.views.StoryView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

/** The home section: its rows from the menu "مواضيع", card styles, taps, "more", and the stories strip from posts/homepage. */
@RunWith(RobolectricTestRunner.class)
public class SectionFragmentTest {

    @Test
    public void homeListsTheSectionAndTheStoriesStrip() throws Exception {
        // The menu JSON is committed before the activity is built, because the rows are chosen
        // from it when the screen starts.
        StandIn.ensureStarted();
        // The menu's Url wins over the launch's media_id.
        MyApplication.getInstance().getPreferenceStore().editor.putString("key_config_response",
                "{\"Menus\":{\"m-main3\":[{\"Title\":\"مواضيع\",\"Url\":\"posts/3990454\"}]}}").commit();
        // The launch's media_id names a different posts path, so rows coming from the menu's path
        // show which source the screen used.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("media_id", "posts/4203960")).setup();
        MainActivity main = screen.get();
        SectionFragment home = (SectionFragment) main.currentFragment;
        StandIn.await(() -> home.recyclerView.getAdapter() != null);
        HomeCategoryAdapter rows = (HomeCategoryAdapter) home.recyclerView.getAdapter();
        List<String> shown = new ArrayList<>();
        for (BaseModel row : rows.items) {
            ArticleSection section = (ArticleSection) row;
            // The adapter position equals shown.size(), so each row's holder is fetched in step
            // with the loop. A row whose holder is not a CategoryViewHolder is recorded as pager,
            // and the others are recorded as the view type of their first card.
            RecyclerView.ViewHolder holder = home.recyclerView.findViewHolderForAdapterPosition(shown.size());
            shown.add(section.title + ":" + (holder instanceof HomeCategoryAdapter.CategoryViewHolder
                    ? ((HomeCategoryAdapter.CategoryViewHolder) holder).subRecycler.getAdapter().getItemViewType(0) : "pager"));
        }
        // Card types: 2 list, 3 list_big, 4 podcast, 7 list_red; the slider is a pager.
        assertEquals(List.of("أبرز الأخبار:2", "مختارات:pager", "فيديو وصور:3", "بودكاست:4", "عاجل:7"), shown);

        HomeCategoryAdapter.CategoryViewHolder top = (HomeCategoryAdapter.CategoryViewHolder) home.recyclerView.findViewHolderForAdapterPosition(0);
        CardListAdapter.CardViewHolder card = (CardListAdapter.CardViewHolder) top.subRecycler.findViewHolderForAdapterPosition(0);
        // Card, hashtag and more each start one activity. getNextStartedActivity returns the
        // oldest unread intent, so the clicks and the reads must stay in the same order.
        card.itemView.performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(8, article.getIntExtra("req_frag", -1));
        assertEquals("posts/5001", article.getStringExtra("media_id"));
        card.hashTagText.performClick();
        Intent tag = shadowOf(main).getNextStartedActivity();
        assertEquals(5, tag.getIntExtra("req_frag", -1));
        assertEquals("الإمارات", tag.getStringExtra("is_radio"));
        top.moreText.performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(16, more.getIntExtra("req_frag", -1));
        assertEquals("posts/category/news", more.getStringExtra("media_id"));

        // The strip: a first-run hint, then the stories, opening on the first; a tap opens its article.
        StoryView strip = home.storyView;
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.VISIBLE, strip.hintLayout.getVisibility());
        // Tapping the hint dismisses it; idle then runs the posted work that fills the pager.
        strip.hintLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, strip.pager.getAdapter().getCount());
        // The first story shown sits at index 2 of 3, so previousButton moves toward index 1.
        assertEquals(2, strip.pager.getCurrentItem());
        assertEquals("قصة: ألف دار نشر في مكان واحد", strip.nameText.getText().toString());
        assertEquals("#الإمارات", strip.hashTagText.getText().toString());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap; the 400 ms idle gives time
        // for the tap to be recognised and the article intent to start.
        strip.pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        strip.pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent story = shadowOf(main).getNextStartedActivity();
        assertEquals("posts/5001", story.getStringExtra("media_id"));
        // The story intent carries data_type 13, the same number the other tests use as req_frag
        // for the story screen.
        assertEquals(13, story.getIntExtra("data_type", -1));
        strip.previousButton.performClick();
        assertEquals("قصة: كيف ستتغير رحلتك اليومية", strip.nameText.getText().toString());

        // Leaving the screen slides the strip away and pauses its story.
        screen.pause();
        // The 600 ms idle lets the slide-out finish so that the strip's visibility reaches GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, strip.getVisibility());
        // instantiateItem returns the fragment already created for a position, so this checks that
        // the strip keeps the page at index 1, reached by previousButton, as its current fragment
        // after the pause.
        assertEquals(strip.pager.getAdapter().instantiateItem(strip.pager, 1), strip.fragment);

        // A first block whose story list is empty leaves the strip with no pages.
        ArticleSection noStories = new ArticleSection();
        noStories.setPosts(new ArrayList<>());
        // setupViewPager takes its pages from the first section's posts; an empty list yields an
        // adapter with count 0 instead of an error.
        strip.setupViewPager(List.of(noStories));
        assertEquals(0, strip.pager.getAdapter().getCount());
    }

    @Test
    public void rowsBoundAgainShowTheirOwnItems() throws Exception {
        StandIn.ensureStarted();
        MyApplication.getInstance().getPreferenceStore().editor.putString("key_config_response",
                "{\"Menus\":{\"m-main3\":[{\"Title\":\"مواضيع\",\"Url\":\"posts/3990454\"}]}}").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SectionFragment home = (SectionFragment) main.currentFragment;
        StandIn.await(() -> home.recyclerView.getAdapter() != null);
        HomeCategoryAdapter rows = (HomeCategoryAdapter) home.recyclerView.getAdapter();

        // A slider keeps its pages and opens on the section's first post each time it is bound.
        HomeCategoryAdapter.ViewPagerViewHolder slider = (HomeCategoryAdapter.ViewPagerViewHolder) home.recyclerView.findViewHolderForAdapterPosition(1);
        // Rebinding position 1 onto its own holder imitates recycling, and the pager must come
        // back to post 5101.
        rows.onBindViewHolder(slider, 1);
        PagerAdapter pages = (PagerAdapter) slider.viewPager.getAdapter();
        assertEquals("5101", ((PageModel) pages.items.get(slider.viewPager.getCurrentItem())).postId);

        // A podcast card bound to a post without a tag hides the previous post's hashtag.
        CardListAdapter podcasts = (CardListAdapter) ((HomeCategoryAdapter.CategoryViewHolder) home.recyclerView.findViewHolderForAdapterPosition(3)).subRecycler.getAdapter();
        // The holder is created from the adapter's own view type for position 0, then rebound to
        // position 1 after that post's tag is cleared. This shows whether the hashtag view's
        // visibility is reset on each bind.
        CardListAdapter.PodcastViewHolder card = (CardListAdapter.PodcastViewHolder) podcasts.createViewHolder(home.recyclerView, podcasts.getItemViewType(0));
        podcasts.onBindViewHolder(card, 0);
        assertEquals(View.VISIBLE, card.hashTagText.getVisibility());
        ((PageModel) podcasts.items.get(1)).tag = null;
        podcasts.onBindViewHolder(card, 1);
        assertEquals(View.GONE, card.hashTagText.getVisibility());

        // A section with no title shows no title.
        HomeCategoryAdapter.CategoryViewHolder top = (HomeCategoryAdapter.CategoryViewHolder) home.recyclerView.findViewHolderForAdapterPosition(0);
        ((ArticleSection) rows.items.get(0)).title = null;
        // The title is cleared in the adapter's item itself, so the rebind reads the null and
        // hides the view.
        rows.onBindViewHolder(top, 0);
        assertEquals(View.GONE, top.title.getVisibility());
    }
}
