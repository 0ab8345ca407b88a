/*
 * Launches MainActivity under Robolectric with intents carrying req_frag, media_id and related
 * extras, with StandIn started. Page views are read back from StandIn's records as JSON, and
 * screen events are read from the FirebaseAnalytics events list. Settings written to the
 * preference store before a launch, such as key_config_response, change how the next launch
 * behaves. The tests check routing on back and on the top bar, rotation, and the error panel's
 * messages and retry.
 */
package com.my.zak.startfmmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.zak.R;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.article.ui.SectionFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** MainActivity's shell: screen event, page-view tracking, back, top bar and error panel. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String CONFIG = "{\"AdvancedTracking\":true,\"Menus\":{\"m-main3\":[{\"Title\":\"مواضيع\",\"Url\":\"posts/3990454\"}]}}";

    @Before
    public void start() throws Exception {
        // ensureStarted starts StandIn once, and clearRecords empties its records so each test's
        // view counts start at zero.
        StandIn.ensureStarted();
        StandIn.clearRecords();
    }

    static MainActivity open(int reqFrag, String mediaId) {
        Intent intent = new Intent().putExtra("media_id", mediaId);
        // With -1 the req_frag extra is left out, and the activity opens home, as the first test's
        // "Home" screen event shows.
        if (reqFrag != -1) intent.putExtra("req_frag", reqFrag);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The tracker's records of page id, once there are count of them. */
    static List<JSONObject> views(String id, int count) throws Exception {
        // The list is cleared on every poll so a repeated check never counts the same record
        // twice. A parse failure returns false to poll again rather than fail the test.
        List<JSONObject> views = new ArrayList<>();
        StandIn.await(() -> {
            try {
                views.clear();
                JSONArray all = new JSONObject(StandIn.records()).getJSONArray("views");
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getString("id").equals(id)) views.add(all.getJSONObject(i));
                }
                // The method returns the matching records in record order once at least count
                // exist, so a caller can index the one it wants.
                return views.size() >= count;
            } catch (Exception e) {
                return false;
            }
        });
        return views;
    }

    @Test
    public void homeLogsItsScreenAndTracksItsPage_withHeadersOnlyUnderAdvancedTracking() throws Exception {
        open(-1, "posts/4203960");
        // The last event is the one this launch logged.
        List<Bundle> events = FirebaseAnalytics.getInstance(null).events;
        Bundle screen = events.get(events.size() - 1);
        assertEquals("view_item", screen.getString("event"));
        assertEquals("screen", screen.getString(FirebaseAnalytics.Param.ITEM_CATEGORY));
        assertEquals("Home - " + MyApplication.context.getString(R.string.app_name), screen.getString(FirebaseAnalytics.Param.ITEM_NAME));
        // The first launch runs without AdvancedTracking, so its view carries no resourceid
        // header.
        JSONObject plain = views("4203960", 1).get(0);
        assertEquals("tracker.example", plain.getString("host"));
        assertFalse(plain.getJSONObject("headers").has("resourceid"));

        // The config's AdvancedTracking turns the headers on.
        MyApplication.getInstance().getPreferenceStore().editor.putString("key_config_response", CONFIG.replace("3990454", "4203960")).commit();
        open(-1, null);
        // The count is 2 because the first launch's record is still kept, so get(1) is the second
        // launch's view.
        JSONObject headers = views("4203960", 2).get(1).getJSONObject("headers");
        assertEquals("4203960", headers.getString("resourceid"));
        // posttitle is Base64 of UTF-8 text; flag 0 is Base64.DEFAULT.
        assertEquals("عناوين", new String(Base64.decode(headers.getString("posttitle"), 0), "UTF-8"));
        assertEquals("mobile", headers.getString("platform"));
    }

    @Test
    public void backFromANotificationArticleOpensHome_homeLeavesTheApp() throws Exception {
        Intent push = new Intent().putExtra("req_frag", 8).putExtra("media_id", "posts/5001").putExtra("data_type", 7)
                .putExtra("from_notification", true);
        MainActivity article = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        article.onBackPressed();
        // Back from an article opened by a notification starts a new MainActivity with req_frag 7,
        // and then finishes.
        assertEquals(7, shadowOf(article).getNextStartedActivity().getIntExtra("req_frag", -1));
        assertTrue(article.isFinishing());

        // req_frag 7 shows SectionFragment, and back there finishes without starting anything.
        MainActivity home = open(7, null);
        assertTrue(home.currentFragment instanceof SectionFragment);
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Elsewhere the top bar's back is the default back.
        MainActivity plain = open(8, "posts/5001");
        // Without from_notification, the top bar's back button finishes the activity and starts
        // nothing.
        plain.topView.backButton.performClick();
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(plain).getNextStartedActivity());
    }

    @Test
    public void rotatingKeepsOneScreen() throws Exception {
        Intent article = new Intent().putExtra("req_frag", 8).putExtra("media_id", "posts/5001");
        // recreate() destroys and rebuilds the activity as on rotation. Exactly one fragment may
        // then sit in fragment_container, and it must be currentFragment.
        MainActivity rotated = Robolectric.buildActivity(MainActivity.class, article).setup().recreate().get();
        List<Fragment> screens = new ArrayList<>();
        for (Fragment f : rotated.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_container) screens.add(f);
        }
        assertEquals(List.of(rotated.currentFragment), screens);
        // Drains AsyncTask's pool and then idles the main looper, so no fetch callback from this
        // test runs inside a later one.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        StandIn.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void topBarOpensSearchAndMenu_replacingTheScreenWhenAlreadyThere() throws Exception {
        MainActivity home = open(7, null);
        home.topView.searchButton.performClick();
        // The search button starts req_frag 6 and the menu button starts req_frag 10, while home
        // stays open.
        assertEquals(6, shadowOf(home).getNextStartedActivity().getIntExtra("req_frag", -1));
        home.topView.menuButton.performClick();
        assertEquals(10, shadowOf(home).getNextStartedActivity().getIntExtra("req_frag", -1));
        assertFalse(home.isFinishing());

        MainActivity search = open(6, null);
        // On the search screen, search again starts a new search screen and finishes this one.
        search.topView.searchButton.performClick();
        assertEquals(6, shadowOf(search).getNextStartedActivity().getIntExtra("req_frag", -1));
        assertTrue(search.isFinishing());

        Intent tagged = new Intent().putExtra("req_frag", 5).putExtra("media_id", "posts/tags/news").putExtra("is_radio", "news");
        MainActivity tag = Robolectric.buildActivity(MainActivity.class, tagged).setup().get();
        // The tag screen hides the icon and shows the is_radio value with a leading "#", and its
        // cancel button finishes the activity.
        assertEquals(View.GONE, tag.topView.iconView.getVisibility());
        assertEquals("#news", tag.topView.headerText.getText().toString());
        tag.topView.cancelButton.performClick();
        assertTrue(tag.isFinishing());
    }

    @Test
    public void failedLoadShowsTheMessageAndRetryReloads_noDataHasNoRetry() throws Exception {
        // This media id must end in the error panel with the no-internet message and a visible
        // retry button.
        MainActivity main = open(7, "posts/404404");
        StandIn.await(() -> main.errorView.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.str_error_no_internet), main.errorView.messageView.getText().toString());
        assertEquals(View.VISIBLE, main.errorView.retryButton.getVisibility());

        // Retry reloads; with the config stored it finds the home section.
        MyApplication.getInstance().getPreferenceStore().editor.putString("key_config_response", CONFIG).commit();
        // Retry replaces currentFragment, so the cast and the await both read the newly shown
        // SectionFragment.
        main.errorView.retryButton.performClick();
        SectionFragment home = (SectionFragment) main.currentFragment;
        StandIn.await(() -> home.recyclerView.getAdapter() != null);
        assertEquals(View.GONE, main.errorView.getVisibility());

        // Feeding the callback an empty Blocks list and then onComplete, in that order, must show
        // the no-data message with the retry button hidden.
        home.sectionCallback.onResponse("{\"Blocks\":[]}");
        home.sectionCallback.onComplete();
        assertEquals(View.VISIBLE, main.errorView.getVisibility());
        assertEquals(main.getString(R.string.str_no_data_found), main.errorView.messageView.getText().toString());
        assertEquals(View.GONE, main.errorView.retryButton.getVisibility());
    }
}
