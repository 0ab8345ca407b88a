/*
 * Drives the article detail, image viewer and web view screens of MainActivity under Robolectric,
 * with data served through StandIn, which is started once per class. The helpers build
 * MainActivity from an Intent that carries a screen number and a media id. They then wait for
 * StandIn to deliver the content and idle the main looper, so that view work posted to it has run
 * before anything is asserted. Tests read views and adapters straight from fragment fields. They
 * take the next started Intent from the activity shadow to check where a tap, link or share leads.
 * Tests that depend on the stored config call configure first, because it replays the splash.
 */
package app.article.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.zak.R;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.content.model.ArticleSection;
import app.content.model.PageModel;
import app.home.carousel.GalleryAdapter;
import app.home.carousel.HomeCategoryAdapter;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.StartAppTest;
import com.my.zak.startfmmobile.activities.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** The article screens on stand-in data: article detail, image viewer, web view. */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs before any test of the class, because the screens opened here load their data
        // through StandIn.
        StandIn.ensureStarted();
    }

    /** Runs the splash, which stores the config (menus, search categories, tracking switch) as on a device. */
    static void configure() throws Exception {
        StartAppTest.signPackage();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starting its next activity is the signal that it has finished, so configure
        // returns only then and screens opened afterwards find the config in place.
        StandIn.await(() -> shadowOf(splash).getNextStartedActivity() != null);
    }

    /**
     * setup() takes the activity through its lifecycle up to resumed, so currentFragment is
     * already the screen chosen by req_frag; isRadio may be a title, a stream URL or null, and
     * data_type is always 7.
     */
    static MainActivity open(int screen, String mediaId, String isRadio) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("req_frag", screen).putExtra("media_id", mediaId).putExtra("is_radio", isRadio).putExtra("data_type", 7)).setup().get();
    }

    static ArticleDetailFragment article(String id) throws Exception {
        // Screen 8 with a "posts/<id>" media id yields an ArticleDetailFragment; the cast fails if
        // a different screen is shown.
        ArticleDetailFragment page = (ArticleDetailFragment) open(8, "posts/" + id, null).currentFragment;
        // The article field is set only once the fetch answers, and binding is posted to the main
        // looper, so the wait has to come before the idle.
        StandIn.await(() -> page.article != null);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    static String text(View parent, int index) {
        // Reads the tvText label of the index-th chip in a flow layout such as the terms or tags
        // row.
        return ((TextView) ((ViewGroup) parent).getChildAt(index).findViewById(R.id.tvText)).getText().toString();
    }

    @Test
    public void articleShowsItsPartsIsTrackedAndOpensTagsLinksAndShare() throws Exception {
        configure();
        // Records are cleared before the article opens, so the later check only sees the tracking
        // calls this article makes.
        StandIn.clearRecords();
        ArticleDetailFragment page = article("5001");
        assertEquals("افتتاح معرض دولي للكتاب بمشاركة ألف دار نشر", page.titleText.getText().toString());
        assertEquals("سارة أحمد", page.authorText.getText().toString());
        assertEquals("#أخبار", text(page.termsFlowLayout, 0));
        assertEquals("اقتصاد", text(page.tagsFlowLayout, 0));
        assertTrue(shadowOf(page.contentWebView).getLastLoadDataWithBaseURL().data.contains("انطلقت اليوم فعاليات المعرض"));
        ArticleSection related = (ArticleSection) ((HomeCategoryAdapter) page.relatedRecycler.getAdapter()).items.get(0);
        assertEquals("مواضيع ذات صلة", related.title);
        // Tracking requests are sent asynchronously, so the test polls; a failure while reading
        // the records counts as not yet sent rather than failing the test.
        StandIn.await(() -> {
            try {
                String views = StandIn.records();
                // Two separate records are expected for post 5001: one to the tracking host with
                // its id, and one carrying it as resourceid.
                return views.contains("\"host\":\"track.newsdigest.example\",\"id\":\"5001\"") && views.contains("\"resourceid\":\"5001\"");
            } catch (Exception e) {
                return false;
            }
        });

        MainActivity main = page.mainActivity;
        ((ViewGroup) page.tagsFlowLayout.getChildAt(0)).findViewById(R.id.tvText).performClick();
        Intent tag = shadowOf(main).getNextStartedActivity();
        assertEquals(5, tag.getIntExtra("req_frag", 0));
        assertEquals("posts/tags/اقتصاد", tag.getStringExtra("media_id"));

        WebViewClient body = shadowOf(page.contentWebView).getWebViewClient();
        // A link to the site's article path is consumed (true) and opened in the app as post 5003,
        // so the web view never navigates.
        assertTrue(body.shouldOverrideUrlLoading(page.contentWebView, "https://www.newsdigest.example//article/5003/story"));
        assertEquals("posts/5003", shadowOf(main).getNextStartedActivity().getStringExtra("media_id"));

        // tap waits until the related row's item is bound before clicking it.
        assertEquals("posts/5002", ListingScreensTest.tap(main, page.relatedRecycler, 0).getStringExtra("media_id"));
        page.shareIcon.performClick();
        assertEquals("https://www.newsdigest.example/s/5001", shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aLinkEndingInItsIdOpensAndAPostWithoutTypeOrTermKindShows() throws Exception {
        ArticleDetailFragment page = article("5001");
        WebViewClient body = shadowOf(page.contentWebView).getWebViewClient();
        // A link that ends at the id, with nothing after it, still resolves to post 5003.
        assertTrue(body.shouldOverrideUrlLoading(page.contentWebView, "https://www.newsdigest.example//article/5003"));
        assertEquals("posts/5003", shadowOf(page.mainActivity).getNextStartedActivity().getStringExtra("media_id"));

        // Feeding the callback directly replaces the shown article; the term without a Taxonomy is
        // dropped, while the one with "tags" remains, hence a single chip.
        page.articleCallback.onResponse("{\"Blocks\":[{\"Id\":\"post\",\"Style\":\"details\",\"Posts\":[{\"PublicId\":\"5009\",\"Title\":\"خبر\","
                + "\"Terms\":[{\"Name\":\"بلا نوع\"},{\"Name\":\"اقتصاد\",\"Taxonomy\":\"tags\"}]}]}]}");
        page.articleCallback.onComplete();
        assertEquals("خبر", page.titleText.getText().toString());
        assertEquals(1, page.tagsFlowLayout.getChildCount());
        assertEquals("اقتصاد", text(page.tagsFlowLayout, 0));
    }

    @Test
    public void extendedStyleShowsTheExtendedHeaderWithItsMetas() throws Exception {
        ArticleDetailFragment page = article("5002");
        // Post 5002's style selects the extended header, and the other detail layout is hidden.
        assertEquals(View.VISIBLE, page.extDetailLayout.getVisibility());
        assertEquals(View.GONE, page.extraDetailLayout.getVisibility());
        assertEquals("مدة القراءة: دقيقتان", page.extMetaText.getText().toString());
    }

    @Test
    public void galleryStripAndArrowsMoveThePagerAndItsCounter() throws Exception {
        ArticleDetailFragment page = article("5101");
        // The pager runs opposite to the counter: position p shows counter 4 − p, so the start at
        // 3 reads 1/4, gallery thumbnail 2 moves to pager 1 ("3"), and the next arrow lowers the
        // position to 0 ("4").
        assertEquals(3, page.imagePager.getCurrentItem());
        assertEquals("1/4", page.currentImageCountText.getText() + "/" + page.totalImageCountText.getText());

        page.galleryRecycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(1, page.imagePager.getCurrentItem());
        assertEquals("3", page.currentImageCountText.getText().toString());
        page.extNextArrow.performClick();
        assertEquals(0, page.imagePager.getCurrentItem());
        assertEquals("4", page.currentImageCountText.getText().toString());

        // A marked thumbnail's holder bound to an item that is no detail block drops the marker.
        GalleryAdapter.GalleryViewHolder marked = (GalleryAdapter.GalleryViewHolder) page.galleryRecycler.findViewHolderForAdapterPosition(2);
        marked.itemView.performClick();
        assertEquals(View.VISIBLE, marked.selectedMarker.getVisibility());
        // The gallery holds four images at positions 0–3; appending a plain PageModel creates
        // position 4, so the holder can be rebound to an item that is not a detail block.
        page.galleryItems.add(new PageModel());
        page.galleryRecycler.getAdapter().onBindViewHolder(marked, 4);
        assertEquals(View.GONE, marked.selectedMarker.getVisibility());
    }

    @Test
    public void imageViewerOpensAtTheTappedImageAndCloses() throws Exception {
        ArticleDetailFragment page = article("5101");
        // Pager position 0 is the last image because of the reversed order; tapping it opens
        // screen 14.
        View last = (View) page.imagePager.getAdapter().instantiateItem(new FrameLayout(page.mainActivity), 0);
        last.findViewById(R.id.sub_image1).performClick();
        Intent intent = shadowOf(page.mainActivity).getNextStartedActivity();
        assertEquals(14, intent.getIntExtra("req_frag", 0));

        // The viewer runs in its own MainActivity, built from the Intent the tap produced.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ImageViewerFragment viewer = (ImageViewerFragment) main.currentFragment;
        assertEquals(0, viewer.viewPager.getCurrentItem());
        // The viewer opens at position 0 showing 4/4, which matches the last image tapped above.
        assertEquals("4/4", viewer.currentCountText.getText() + "/" + viewer.totalCountText.getText());
        View shown = null;
        // The ViewPager keeps several pages as children, so the shown page is found by its caption
        // rather than by child index.
        for (int i = 0; i < viewer.viewPager.getChildCount(); i++) {
            View child = viewer.viewPager.getChildAt(i);
            if (((TextView) child.findViewById(R.id.media_caption)).getText().toString().endsWith("(4)")) shown = child;
        }
        ImageView image = shown.findViewById(R.id.touch_img);
        // The image loads asynchronously, so the test waits until the view holds a decoded bitmap.
        StandIn.await(() -> image.getDrawable() instanceof BitmapDrawable);
        viewer.closeButton.performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void webViewKeepsMagazineLinksAndSendsOthersOut() {
        // Screen 12 takes the page URL as its media id and loads it into the web view.
        MainActivity main = open(12, "https://www.magazine.example/issue/5701/", null);
        WebViewFragment web = (WebViewFragment) main.currentFragment;
        assertEquals("https://www.magazine.example/issue/5701/", shadowOf(web.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        // A page starting to load shows MainActivity's progress bar.
        client.onPageStarted(web.webView, "https://www.magazine.example/issue/5702", null);
        assertEquals(View.VISIBLE, main.progressBar.getVisibility());

        // A link on the same site is consumed and loaded in place, while a link to another host is
        // also consumed but handed to the system as ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(web.webView, "https://www.magazine.example/issue/5702"));
        assertEquals("https://www.magazine.example/issue/5702", shadowOf(web.webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web.webView, "https://www.example.org/page"));
        Intent out = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://www.example.org/page", out.getDataString());

        // a link that no installed app opens is not followed
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web.webView, "nosuchapp://page"));
    }
}
