/*
 * Checks the listing screens (tag, category, multimedia, TV, search, menu and magazine), each
 * built through ArticleScreensTest.open. loaded waits until the fragment's recycler_main has an
 * adapter. ids flattens the adapter's ArticleSection rows into post ids, so a page can be compared
 * as an ordered list. more taps the first row's load-more text and waits until the list reaches an
 * exact size. tap and pick click row items and popup entries, after which the next started Intent
 * shows where the click led. Tests that need menus or search categories call configure first; one
 * menu test writes its own config into the preference store instead.
 */
package app.article.ui;

import static app.article.ui.ArticleScreensTest.configure;
import static app.article.ui.ArticleScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.zak.R;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.content.model.ArticleSection;
import app.content.model.BaseModel;
import app.content.model.PageModel;
import app.home.carousel.HomeCategoryAdapter;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The listing screens on stand-in data: what each lists, one tap, one paging step. */
@RunWith(RobolectricTestRunner.class)
public class ListingScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs before any test, because every listing here except the menu fetches its posts
        // through StandIn.
        StandIn.ensureStarted();
    }

    static RecyclerView loaded(MainActivity main) throws Exception {
        // The adapter is only set once the first page arrives, so its presence is the sign that
        // loading has finished.
        RecyclerView list = main.currentFragment.getView().findViewById(R.id.recycler_main);
        StandIn.await(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The post ids of the list's rows, in order. */
    static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (BaseModel row : ((HomeCategoryAdapter) list.getAdapter()).items) {
            // Every row must be an ArticleSection and every post a PageModel, so ids only works on
            // post listings and not on the menu.
            for (BaseModel post : ((ArticleSection) row).posts) ids.add(((PageModel) post).postId);
        }
        return ids;
    }

    static HomeCategoryAdapter.CategoryViewHolder row(RecyclerView list, int row) {
        // Idling first lets pending layout run; without it the holder can still be null.
        shadowOf(Looper.getMainLooper()).idle();
        return (HomeCategoryAdapter.CategoryViewHolder) list.findViewHolderForAdapterPosition(row);
    }

    static void more(RecyclerView list, int size) throws Exception {
        // The load-more frame must be showing before the tap, otherwise the screen has no further
        // page to offer.
        assertEquals(View.VISIBLE, row(list, 0).moreFrame.getVisibility());
        row(list, 0).moreText.performClick();
        // Waits for an exact total, for example 3 on the first page plus 3 more gives 6 for the
        // category list.
        StandIn.await(() -> ids(list).size() == size);
    }

    /** Loads one more page, then builds the screen's view again (detach, attach): it lists its first page again. */
    static void moreThenRebuild(MainActivity main, int size) throws Exception {
        RecyclerView list = loaded(main);
        List<String> first = ids(list);
        more(list, size);
        FragmentManager fragments = main.getSupportFragmentManager();
        // commitNow runs the detach and attach synchronously, so the view is rebuilt before loaded
        // looks it up again.
        fragments.beginTransaction().detach(main.currentFragment).commitNow();
        fragments.beginTransaction().attach(main.currentFragment).commitNow();
        // The rebuilt view lists only the first page, so the extra page loaded above is not kept.
        assertEquals(first, ids(loaded(main)));
    }

    /** Taps a post of the first row once it is bound (a page's posts arrive before the fetch reports its end). */
    static Intent tap(MainActivity main, RecyclerView list, int item) throws Exception {
        StandIn.await(() -> row(list, 0).subRecycler.findViewHolderForAdapterPosition(item) != null);
        // The holder is looked up again after the wait instead of being kept, because the wait
        // only proves that one exists at that moment.
        row(list, 0).subRecycler.findViewHolderForAdapterPosition(item).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loadMoreTitlesItsListAppendsPagesAndToastsAFailingNextPage() throws Exception {
        // Screen 16 uses the text passed as is_radio as the title of its single row.
        MainActivity main = open(16, "posts/category/news", "آخر الأخبار");
        RecyclerView list = loaded(main);
        assertEquals("آخر الأخبار", ((ArticleSection) ((HomeCategoryAdapter) list.getAdapter()).items.get(0)).title);
        assertEquals(List.of("5601", "5001", "5602"), ids(list));
        more(list, 6);
        // The second page is appended after the first: 3 + 3 posts in order.
        assertEquals(List.of("5601", "5001", "5602", "5003", "5005", "5102"), ids(list));
        assertEquals("posts/5001", tap(main, list, 1).getStringExtra("media_id"));

        // the last page leaves no next link, so one more tap fails
        row(list, 0).moreText.performClick();
        // A failed next page appears only as the str_error_load_more toast, and the list keeps its
        // 6 posts.
        StandIn.await(() -> main.getString(R.string.str_error_load_more).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, ids(list).size());
    }

    @Test
    public void tagListsItsPostsUnderItsHashTagAndPages() throws Exception {
        MainActivity main = open(5, "posts/tags/الإمارات", "الإمارات");
        RecyclerView list = loaded(main);
        // The tag screen's header puts "#" in front of the name passed in.
        assertEquals("#الإمارات", main.topView.headerText.getText().toString());
        assertEquals(List.of("5601", "5001", "5602"), ids(list));
        // The tag listing's second page adds two posts, giving 5.
        more(list, 5);
        assertEquals(List.of("5003", "5102"), ids(list).subList(3, 5));
        Intent open = tap(main, list, 4);
        // Tapping a post opens screen 8 with "posts/<id>".
        assertEquals(8, open.getIntExtra("req_frag", 0));
        assertEquals("posts/5102", open.getStringExtra("media_id"));
    }

    @Test
    public void listingsBuiltAgainAfterAMorePageListTheirFirstPage() throws Exception {
        // Page sizes per screen: tag 3 + 2, category 3 + 3, multimedia 2 + 1, TV 2 + 1.
        moreThenRebuild(open(5, "posts/tags/الإمارات", "الإمارات"), 5);
        moreThenRebuild(open(16, "posts/category/news", "آخر الأخبار"), 6);
        moreThenRebuild(open(11, "posts/3990456", "ملتيميديا"), 3);
        moreThenRebuild(open(2, "posts/episode", null), 3);
    }

    @Test
    public void searchAsYouTypeWithCategoryPagingAndANewQueryStartingOver() throws Exception {
        // configure supplies the search categories that the category popup lists.
        configure();
        MainActivity main = open(6, null, null);
        SearchFragment search = (SearchFragment) main.currentFragment;
        assertEquals("الكل", search.categoryText.getText().toString());
        // Typing alone starts the search, with no action key pressed; loaded then waits for the
        // first results.
        search.searchInput.setText("ل");
        RecyclerView list = loaded(main);
        // A search page holds 10 results, so one more page brings the total to 20.
        assertEquals(10, ids(list).size());
        assertEquals("posts/5101", tap(main, list, 2).getStringExtra("media_id"));
        more(list, 20);

        search.searchInput.setText("زهرة");
        // A new query starts over at its own first page: 6 results replace the 20 instead of being
        // appended.
        StandIn.await(() -> ids(list).size() == 6);
        assertEquals(List.of("5401", "5301", "5402", "5302", "5303", "5304"), ids(list));

        search.categoryLayout.performClick();
        RecyclerView popup = search.categoryPopup.getContentView().findViewById(R.id.recycler_popup);
        // The popup's list is not laid out on its own, so it is measured and laid out with a fixed
        // size to make the holder at position 2 exist.
        popup.measure(0, 0);
        popup.layout(0, 0, 320, 400);
        popup.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Entry 2 sets a comma-separated category code, which filters the next query down to two
        // results.
        assertEquals("video,episode,clip", search.categoryCode);
        search.searchInput.setText("مقطع");
        StandIn.await(() -> ids(list).equals(List.of("5401", "5402")));

        search.searchInput.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(search.searchInput, 0);
        // The search action on the keyboard hides the soft input.
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void menuOpensRowsSubRowsAndFallsBackToTheWebViewForSocialLinks() throws Exception {
        configure();
        MainActivity main = open(10, "menu", null);
        // The menu comes from the stored config rather than a fetch, so idling the looper is
        // enough and no wait is needed.
        RecyclerView list = main.currentFragment.getView().findViewById(R.id.recycler_main);
        shadowOf(Looper.getMainLooper()).idle();
        // The configured menu gives 12 rows.
        assertEquals(12, list.getAdapter().getItemCount());
        HomeCategoryAdapter.MenuViewHolder news = (HomeCategoryAdapter.MenuViewHolder) list.findViewHolderForAdapterPosition(1);
        news.itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // A top-level row opens screen 5 with its Url as the media id.
        assertEquals(5, open.getIntExtra("req_frag", 0));
        assertEquals("posts/category/news", open.getStringExtra("media_id"));

        HomeCategoryAdapter.MenuViewHolder media = (HomeCategoryAdapter.MenuViewHolder) list.findViewHolderForAdapterPosition(2);
        // The arrow expands the row's sub-menu; the idle lets the sub-list lay out so its holder
        // at position 0 exists.
        media.arrowIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        media.subRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        open = shadowOf(main).getNextStartedActivity();
        assertEquals(11, open.getIntExtra("req_frag", 0));
        // A sub-menu item opens screen 11 and passes its title as is_radio.
        assertEquals("فيديو", open.getStringExtra("is_radio"));

        MenuFragment menu = (MenuFragment) main.currentFragment;
        // The social buttons open their link string resource in the web view screen, 12.
        menu.instagramButton.performClick();
        open = shadowOf(main).getNextStartedActivity();
        assertEquals(12, open.getIntExtra("req_frag", 0));
        assertEquals(main.getString(R.string.link_instagram), open.getStringExtra("media_id"));
    }

    @Test
    public void menuShowsARowWithoutATitleAndARowBoundAgainOpensOnlyWhenSelected() throws Exception {
        // The config is written straight into the preference store under key_config_response, and
        // commit() makes it stored before the menu opens; the first entry has no Title.
        MyApplication.getInstance().getPreferenceStore().editor.putString("key_config_response", "{\"Menus\":{\"m-full\":["
                + "{\"Url\":\"posts/3990454\"},"
                + "{\"Title\":\"أخبار\",\"Url\":\"posts/category/news\",\"SubMenus\":[{\"Title\":\"اقتصاد\",\"Url\":\"posts/category/economy\"}]},"
                + "{\"Title\":\"ثقافة\",\"Url\":\"posts/category/culture\",\"SubMenus\":[{\"Title\":\"فنون\",\"Url\":\"posts/category/arts\"}]}]}}").commit();
        MainActivity main = open(10, "menu", null);
        RecyclerView list = main.currentFragment.getView().findViewById(R.id.recycler_main);
        shadowOf(Looper.getMainLooper()).idle();
        HomeCategoryAdapter.MenuViewHolder untitled = (HomeCategoryAdapter.MenuViewHolder) list.findViewHolderForAdapterPosition(0);
        // A row without a Title hides its title view.
        assertEquals(View.GONE, untitled.title.getVisibility());

        HomeCategoryAdapter.MenuViewHolder news = (HomeCategoryAdapter.MenuViewHolder) list.findViewHolderForAdapterPosition(1);
        news.arrowIcon.performClick();
        assertEquals(View.VISIBLE, news.subRecycler.getVisibility());
        ((HomeCategoryAdapter) list.getAdapter()).onBindViewHolder(news, 2);
        assertEquals(View.GONE, news.subRecycler.getVisibility());
        assertEquals(270f, news.arrowIcon.getRotation(), 0f);
    }

    @Test
    public void magazineButtonsOpenTheIssuePagesAndTheEditFallsBackToTheWebView() throws Exception {
        configure();
        MainActivity main = open(1, null, null);
        MagazineFragment magazine = (MagazineFragment) main.currentFragment;
        // The content layout becomes visible only after the issue data has loaded, so that is what
        // the test waits for.
        StandIn.await(() -> magazine.contentLayout.getVisibility() == View.VISIBLE);
        assertEquals("عدد مايو 2024", magazine.titleText.getText().toString());
        assertEquals("اقرأ العدد", magazine.magazineButton.getText().toString());
        magazine.magazineButton.performClick();
        // Each button opens its issue page in screen 12 with the platform and target query
        // parameters appended.
        assertEquals("https://www.magazine.example/issue/5701/?platform=mobile&target=android",
                shadowOf(main).getNextStartedActivity().getStringExtra("media_id"));
        magazine.digitalAppendixButton.performClick();
        assertEquals("https://www.magazine.example/issue/5703/?platform=mobile&target=android",
                shadowOf(main).getNextStartedActivity().getStringExtra("media_id"));

        // Screen 15 is also a MagazineFragment, and its button falls back to the web view screen
        // with a fixed social link.
        MainActivity edit = open(15, null, null);
        ((MagazineFragment) edit.currentFragment).magazineButton.performClick();
        Intent web = shadowOf(edit).getNextStartedActivity();
        assertEquals(12, web.getIntExtra("req_frag", 0));
        assertEquals("https://www.instagram.com/theedit.example/", web.getStringExtra("media_id"));
    }

    @Test
    public void multimediaShowsTheFirstPostOnTopAndPagesTheRest() throws Exception {
        MainActivity main = open(11, "posts/3990456", "ملتيميديا");
        RecyclerView list = loaded(main);
        MultimediaFragment media = (MultimediaFragment) main.currentFragment;
        assertEquals("صور: ليلة افتتاح المهرجان", media.nameText.getText().toString());
        // The first post goes on top with its four images in the pager; the remaining posts are
        // listed, 2 and then 3 after one more page.
        assertEquals(4, media.viewPager.getAdapter().getCount());
        assertEquals(List.of("5201", "5102"), ids(list));
        more(list, 3);
        assertEquals("5202", ids(list).get(2));

        media.hashTagText.performClick();
        Intent tag = shadowOf(main).getNextStartedActivity();
        assertEquals(5, tag.getIntExtra("req_frag", 0));
        // Here the tag name reaches the tag screen percent-encoded, whereas the article screen
        // passes it unencoded.
        assertEquals("posts/tags/%D8%AB%D9%82%D8%A7%D9%81%D8%A9", tag.getStringExtra("media_id"));
        media.nameText.performClick();
        assertEquals("posts/5101", shadowOf(main).getNextStartedActivity().getStringExtra("media_id"));
    }

    @Test
    public void multimediaShowsAPostWithoutATypeAsASingleImage() throws Exception {
        MainActivity main = open(11, "posts/3990456", "ملتيميديا");
        loaded(main);
        MultimediaFragment media = (MultimediaFragment) main.currentFragment;
        // A hand-written response with a post that has no type is shown as a single image card.
        media.loadListener.onResponse("{\"Blocks\":[{\"Id\":\"mm\",\"Posts\":[{\"PublicId\":\"5209\",\"Title\":\"صورة\"}]}]}");
        media.loadListener.onComplete();
        assertEquals("صورة", media.nameText.getText().toString());
        assertEquals(View.VISIBLE, media.imageCard.getVisibility());
    }

    @Test
    public void tvOpenedWithAnEpisodeShowsItOnTopAndListsEveryEpisode() throws Exception {
        // An episode passed under "parcebleModel" is shown on top instead of the latest one, and
        // the list then holds all three episodes, 5301 included.
        PageModel episode = new PageModel();
        episode.title = "الحلقة المختارة";
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("req_frag", 2).putExtra("parcebleModel", episode)).setup().get();
        RecyclerView list = loaded(main);
        assertEquals("الحلقة المختارة", ((TvFragment) main.currentFragment).nameText.getText().toString());
        assertEquals(List.of("5301", "5302", "5303"), ids(list));
    }

    @Test
    public void tvShowsTheLatestEpisodeOnTopSwitchesToClipsAndOpensTheEpisode() throws Exception {
        MainActivity main = open(2, "posts/episode", null);
        RecyclerView list = loaded(main);
        TvFragment tv = (TvFragment) main.currentFragment;
        assertEquals("برنامج زهرة - الحلقة 12", tv.nameText.getText().toString());
        assertEquals("20:00 UAE  | 19:00 KSA  الإثنين", tv.timeText.getText().toString());
        // When opened without an episode, the latest episode is on top and left out of the list,
        // so only 5302 and 5303 are listed.
        assertEquals(List.of("5302", "5303"), ids(list));
        more(list, 3);
        Intent play = tap(main, list, 2);
        assertEquals(9, play.getIntExtra("req_frag", 0));
        assertEquals("9104", play.getStringExtra("media_id"));
        // Tapping an episode opens screen 9 with its media id and puts the stream URL in is_radio.
        assertEquals("https://media.example/stream/9104.m3u8", play.getStringExtra("is_radio"));

        // Popup entry 1 switches to clips: post 5402 is listed, 5401 goes on top, and share and
        // the image follow the clip on top.
        pick(tv, 1);
        StandIn.await(() -> ids(list).equals(List.of("5402")));
        assertEquals("مقطع: أجمل لحظات الحلقة 12", tv.nameText.getText().toString());
        tv.episodeImage.performClick();
        assertEquals("9201", shadowOf(main).getNextStartedActivity().getStringExtra("media_id"));
        tv.shareIcon.performClick();
        assertEquals("https://www.newsdigest.example/s/5401", shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        pick(tv, 0);
        // Entry 0 brings back the episode list without the one on top.
        StandIn.await(() -> ids(list).equals(List.of("5302", "5303")));
    }

    static void pick(TvFragment tv, int entry) {
        tv.categoryLayout.performClick();
        RecyclerView popup = tv.popup.getContentView().findViewById(R.id.recycler_popup);
        // Same manual measure and layout as in the search test, because the popup list is not laid
        // out by itself.
        popup.measure(0, 0);
        popup.layout(0, 0, 320, 400);
        popup.findViewHolderForAdapterPosition(entry).itemView.performClick();
    }

    @Test
    public void tvWithoutPostsShowsTheNoDataMessage() throws Exception {
        MainActivity main = open(2, "posts/episode", null);
        TvFragment tv = (TvFragment) main.currentFragment;
        loaded(main);
        tv.endpoint = "posts/tags/no-such-tag";
        // Reloading from an endpoint that has no posts shows the no-data message, and the error
        // view offers no retry.
        TvFragment.reload(tv);
        StandIn.await(() -> main.errorView.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.str_no_data_found), main.errorView.messageView.getText().toString());
        assertTrue(main.errorView.retryButton.getVisibility() != View.VISIBLE);
    }
}
