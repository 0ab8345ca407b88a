/*
 * A parameterised test in which each row gives a req_frag value, the simple class name of the
 * fragment MainActivity must place in fragment_container, and the exact argument keys that
 * fragment receives. Every run launches with media_id "posts/5001" and the same extras. It
 * compares key sets regardless of order, and checks that the first listed key carries the media
 * id. Rows 1 and 15 both expect MagazineFragment.
 */
package com.my.zak.startfmmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.Collection;
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import standin.StandIn;

/** MainActivity's router: each req_frag opens its screen with the arguments that screen reads. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreenRouterTest {
    /**
     * The name pattern labels each run with its req_frag.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "req_frag {0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {1, "MagazineFragment", "param1 param2"}, {2, "TvFragment", "param1 param2 param3"},
                {3, "PodcastFragment", "param1 param2 param3"}, {5, "TagFragment", "param1 param2"},
                {6, "SearchFragment", "param1 param2"}, {7, "SectionFragment", "param1 param2"},
                {8, "ArticleDetailFragment", "param1 param2 param3 data_type"}, {9, "VideoPlayerFragment", "id url data_type"},
                {10, "MenuFragment", "param1 param2"}, {11, "MultimediaFragment", "param1 param2"},
                {12, "WebViewFragment", "req_url data_type"}, {13, "StoryFragment", "param1 param2"},
                {14, "ImageViewerFragment", "param1 param2 param3 data_type array_list"}, {15, "MagazineFragment", "param1 param2"},
                {16, "LoadMoreFragment", "param1 param2"}});
    }

    final int reqFrag;
    final String fragment;
    final String keys;

    public ScreenRouterTest(int reqFrag, String fragment, String keys) {
        this.reqFrag = reqFrag;
        this.fragment = fragment;
        this.keys = keys;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts StandIn once for the whole class; records are never read here, so they are never
        // cleared.
        StandIn.ensureStarted();
    }

    @Test
    public void opensItsScreen() throws Exception {
        Intent intent = new Intent().putExtra("req_frag", reqFrag).putExtra("media_id", "posts/5001")
                .putExtra("is_radio", "0").putExtra("data_type", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(ae.admedia.zak.R.id.fragment_container);
        assertEquals(fragment, shown.getClass().getSimpleName());
        Bundle args = shown.getArguments();
        // Sorted sets make the comparison ignore order, while a missing or extra key still fails.
        assertEquals(new TreeSet<>(Arrays.asList(keys.split(" "))), new TreeSet<>(args.keySet()));
        // The first key named is where the screen reads media_id.
        assertEquals("posts/5001", args.getString(keys.split(" ")[0]));
        // The screen's fetch ends within this test: an answer arriving later would run in the next test.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits until AsyncTask's pool has no running or queued work, and then runs what those
        // tasks posted to the main looper.
        StandIn.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
