/*
 * Checks MainActivity's PageBottomView: which tab titles it builds and which intent a tap on a tab
 * starts. The first test goes through SplashActivity so that the config served by StandIn is
 * stored, then builds MainActivity from the splash's intent. The second builds MainActivity with
 * no config at all, and the third commits a config directly into preferences. Taps go through the
 * RecyclerView's view holders, and each started intent is read from the activity's shadow.
 */
package com.my.zak.startfmmobile.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import ae.admedia.zak.R;

import app.article.ui.SectionFragment;
import app.content.model.BaseModel;
import app.content.model.SectionModel;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;
import com.my.zak.startfmmobile.StartAppTest;
import com.my.zak.startfmmobile.activities.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** The bottom tab bar: tabs from the config's m-main3 menu after the splash, or the five built-in ones. */
@RunWith(RobolectricTestRunner.class)
public class PageBottomViewTest {

    static List<String> titles(PageBottomView bar) {
        List<String> titles = new ArrayList<>();
        // Every item is cast to SectionModel, so any other model in the bar would throw
        // ClassCastException; titles may be null.
        for (BaseModel item : bar.items) titles.add(((SectionModel) item).title);
        return titles;
    }

    /**
     * Finds the tab by title with indexOf, which also matches a null title, and clicks its view
     * holder. A title that is absent gives position -1, no holder and a NullPointerException. The
     * method returns null when the tap starts nothing.
     */
    static Intent tap(MainActivity main, String title) {
        PageBottomView bar = main.bottomView;
        bar.recyclerView.findViewHolderForAdapterPosition(titles(bar).indexOf(title)).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void configTabsOpenTheirScreensWithTheMenuUrl() throws Exception {
        StandIn.ensureStarted();
        StartAppTest.signPackage();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] home = new Intent[1];
        StandIn.await(() -> (home[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // Building MainActivity from the splash's home intent means the stored config is in place
        // when the bar is built.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home[0]).setup().get();
        PageBottomView bar = main.bottomView;
        // The first title matches the first built-in tab, and the config's m-main3 entries follow
        // it.
        assertEquals(List.of("القائمة", "مواضيع", "أبرز القصص", "بودكاست", "برنامج زهرة", "المجلة", "The Edit"), titles(bar));

        Intent podcast = tap(main, "بودكاست");
        assertEquals(3, podcast.getIntExtra("req_frag", -1));
        // A config tab passes its menu Url as media_id.
        assertEquals("posts/3990457", podcast.getStringExtra("media_id"));
        assertEquals(13, tap(main, "أبرز القصص").getIntExtra("req_frag", -1));
        Intent edit = tap(main, "The Edit");
        assertEquals(12, edit.getIntExtra("req_frag", -1));
        // A tab whose Url is a full web address passes that address unchanged as media_id, with
        // req_frag 12.
        assertEquals("https://www.instagram.com/theedit.example/", edit.getStringExtra("media_id"));

        // The current tab is marked; tapping it replaces this screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // After 150 ms of looper time the tab at position 1 is the selected one.
        assertTrue(bar.recyclerView.findViewHolderForAdapterPosition(1).itemView.isSelected());
        // Tapping the tab of the screen already shown starts that screen again with req_frag 7 and
        // finishes the current activity.
        assertEquals(7, tap(main, "مواضيع").getIntExtra("req_frag", -1));
        assertTrue(main.isFinishing());
    }

    @Test
    public void withNoConfigTheBuiltInTabsShow() throws Exception {
        StandIn.ensureStarted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("القائمة", "عناوين", "أبرز القصص", "برنامج المساء", "المجلة"), titles(main.bottomView));
        // Each holder shows its tab's title in the text_bottom_bar view.
        TextView first = main.bottomView.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_bottom_bar);
        assertEquals("القائمة", first.getText().toString());
        Intent stories = tap(main, "أبرز القصص");
        assertEquals(13, stories.getIntExtra("req_frag", -1));
        // The built-in stories tab passes "posts/story" as media_id.
        assertEquals("posts/story", stories.getStringExtra("media_id"));
    }

    @Test
    public void anUntitledMenuEntryOpensNoTabAndEveryScreenOpensPastIt() throws Exception {
        StandIn.ensureStarted();
        // The config's first m-main3 entry has a Url but no Title.
        MyApplication.getInstance().getPreferenceStore().editor.putString("key_config_response", "{\"Menus\":{\"m-main3\":["
                + "{\"Url\":\"posts/4203960\"},{\"Title\":\"مواضيع\",\"Url\":\"posts/3990454\"},"
                + "{\"Title\":\"The Edit\",\"Url\":\"https://www.instagram.com/theedit.example/\"}]}}").commit();
        // The home screen opens and marks its own tab past the untitled one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the home SectionFragment's list has an adapter, so its data has arrived
        // before the selection is checked.
        StandIn.await(() -> ((SectionFragment) main.currentFragment).recyclerView.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(main.bottomView.recyclerView.findViewHolderForAdapterPosition(1).itemView.isSelected());
        // Tapping the untitled entry starts no activity.
        assertNull(tap(main, null));
        // The screens that look up their own menu entry open past it too.
        for (int screen : new int[] {1, 3, 13, 15}) {
            // Each of screens 1, 3, 13 and 15 is built with its req_frag; each must open despite
            // the untitled entry.
            Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("req_frag", screen)).setup();
        }
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits until the AsyncTask pool has no running or queued work, then drains the main
        // looper so that posted results are applied.
        StandIn.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.instagram.com/theedit.example/", tap(main, "The Edit").getStringExtra("media_id"));
    }
}
