/*
 * Drives SplashActivity under Robolectric and checks two things: what it leaves in the app's
 * shared preferences, and which MainActivity intent it starts. Every test first resets StandIn's
 * records and signs the package. The first test then waits for the asynchronous survey-then-config
 * chain to start MainActivity, and replays failures by calling the splash's surveyListener and
 * configListener directly. The second test hands the splash a notification intent and reads the
 * started intent at once, with no waiting.
 */
package com.my.zak.startfmmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;
import com.my.zak.startfmmobile.StartAppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** The splash: survey then config fetch, then home; a notification's postid goes straight to the article. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void start() throws Exception {
        StandIn.ensureStarted();
        // Records are cleared so that none left by an earlier test class are still present when
        // this test runs.
        StandIn.clearRecords();
        StartAppTest.signPackage();
    }

    /**
     * Polls through StandIn.await until the shadow reports a started activity. The one-element
     * array lets the lambda hand back the intent it found. Each call consumes one started intent,
     * so it must be called again after every listener that ends in a new start.
     */
    Intent awaitNext(SplashActivity splash) throws Exception {
        Intent[] next = new Intent[1];
        StandIn.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void surveyAndConfigAreStoredThenHomeOpens_andEitherFailureStillOpensHome() throws Exception {
        // setup() runs the create, start and resume steps, which begin the fetches; the activity
        // comes back before they finish, hence the wait in awaitNext.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SharedPreferences prefs = MyApplication.getInstance().getPreferenceStore().prefs;
        Intent home = awaitNext(splash);
        // The -1 default coming back means the home intent carries no req_frag extra at all.
        assertEquals(-1, home.getIntExtra("req_frag", -1));
        assertTrue(prefs.getString("key_survey_dialog_json", "").contains("\"Id\""));
        assertTrue(prefs.getString("key_config_response", "").contains("m-main3"));
        assertTrue(splash.isFinishing());

        // The survey fails: its stored JSON is wiped and the config fetch still follows.
        prefs.edit().remove("key_config_response").commit();
        // The listener is called straight from the test thread on the already finished splash;
        // awaitNext then consumes the home intent started by the config fetch that follows.
        splash.surveyListener.onError("offline");
        // The default here is null, so getting "" proves the key now holds an empty string rather
        // than having been removed.
        assertEquals("", prefs.getString("key_survey_dialog_json", null));
        awaitNext(splash);
        assertTrue(prefs.getString("key_config_response", "").contains("m-main3"));

        // The config fails: home opens all the same, with no config stored.
        prefs.edit().remove("key_config_response").commit();
        splash.configListener.onError("offline");
        awaitNext(splash);
        // Unlike the survey failure, the config failure writes nothing: the null default comes
        // back because the key is absent.
        assertNull(prefs.getString("key_config_response", null));
    }

    @Test
    public void notificationPostIdOpensTheArticleAndSkipsTheFetches() throws Exception {
        SharedPreferences prefs = MyApplication.getInstance().getPreferenceStore().prefs;
        // commit() returns only after the write, so the menu value is in place before the splash
        // is built.
        prefs.edit().putString("key_selected_main_menu", "مواضيع").commit();
        Intent push = new Intent().putExtra("postid", "5001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        // No wait is needed: the article intent is started during setup() itself.
        Intent article = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(8, article.getIntExtra("req_frag", -1));
        // media_id is "posts/" followed by the postid extra, so postid 5001 gives "posts/5001".
        assertEquals("posts/5001", article.getStringExtra("media_id"));
        assertEquals(7, article.getIntExtra("data_type", -1));
        assertTrue(article.getBooleanExtra("from_notification", false));
        assertTrue(splash.isFinishing());
        // Skipped: the menu reset before the fetches.
        assertEquals("مواضيع", prefs.getString("key_selected_main_menu", null));
    }
}
