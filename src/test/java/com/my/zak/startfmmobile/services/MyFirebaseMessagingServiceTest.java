/*
 * Delivers data messages to MyFirebaseMessagingService, then reads every notification the app has
 * posted through the shadow NotificationManager. Each message is delivered by building the service
 * with the messaging event action and running one start command. The tests check the title,
 * summary, text and picture extras. They also check the intent saved inside the notification's
 * content PendingIntent, and one test builds MainActivity from that intent to see where it lands.
 * StandIn is started once for the whole class, before any message is delivered.
 */
package com.my.zak.startfmmobile.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.article.ui.ArticleDetailFragment;

import com.my.zak.startfmmobile.MainActivity;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** A push data message, delivered as the messaging stand-in delivers it, becomes a notification that opens the article. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.ensureStarted();
    }

    /**
     * Sets the action on the caller's intent itself, builds a fresh service, and runs
     * onStartCommand with flags 0 and startId 1. It returns every notification the shadow manager
     * holds at that moment, so later calls in the same test still see earlier posts unless those
     * were replaced.
     */
    static List<Notification> deliver(Intent message) {
        Robolectric.buildService(MyFirebaseMessagingService.class, message.setAction("com.google.firebase.MESSAGING_EVENT"))
                .create().startCommand(0, 1);
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void messageBuildsAPictureNotificationThatOpensTheArticle() {
        // The body carries bold markup; the summary assertion below expects the tags dropped and
        // the text between them kept.
        List<Notification> posted = deliver(new Intent().putExtra("postid", "5001").putExtra("title", "خبر عاجل")
                .putExtra("body", "<b>افتتاح</b> المعرض").putExtra("image_url", "https://media.example/img/5001.png"));
        assertEquals(1, posted.size());
        Notification note = posted.get(0);
        assertEquals("خبر عاجل", note.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("افتتاح المعرض", note.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        // The picture extra is set here, where image_url is given; the second test shows it stays
        // null without one.
        assertNotNull(note.extras.getParcelable(Notification.EXTRA_PICTURE));

        // getSavedIntent reads the intent wrapped by the PendingIntent without sending it.
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(8, open.getIntExtra("req_frag", 0));
        assertEquals("posts/5001", open.getStringExtra("media_id"));
        assertEquals(7, open.getIntExtra("data_type", 0));
        assertTrue(open.getBooleanExtra("from_notification", false));
        // Building MainActivity from the notification's own intent checks the whole path from the
        // tap to the article screen through its currentFragment and fromNotification fields.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertTrue(main.currentFragment instanceof ArticleDetailFragment);
        assertTrue(main.fromNotification);
    }

    @Test
    public void messageWithoutImageStillPostsAndAnEmptyOnePostsNothing() {
        // An intent with no extras still runs the full create and start command, yet posts
        // nothing.
        assertTrue(deliver(new Intent()).isEmpty());
        List<Notification> posted = deliver(new Intent().putExtra("postid", "5003").putExtra("title", "خطة النقل").putExtra("body", "تفاصيل"));
        assertEquals(1, posted.size());
        // Without an image the body is read from EXTRA_TEXT, where the picture case in the first
        // test carries it in EXTRA_SUMMARY_TEXT.
        assertEquals("تفاصيل", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(posted.get(0).extras.getParcelable(Notification.EXTRA_PICTURE));

        // A second message while the first is unopened: its notification opens the second post.
        posted = deliver(new Intent().putExtra("postid", "5001").putExtra("title", "خبر عاجل").putExtra("body", "تفاصيل"));
        // Only the first entry's saved intent is read here; the list size is not checked.
        assertEquals("posts/5001", shadowOf(posted.get(0).contentIntent).getSavedIntent().getStringExtra("media_id"));
    }
}
