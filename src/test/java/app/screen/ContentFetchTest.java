package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import ae.admedia.zak.R;

import android.net.Uri;
import android.os.Looper;

import app.content.model.ArticleSection;
import app.content.model.BaseModel;
import app.content.model.PageModel;
import app.content.model.SectionModel;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** The app's own fetch (UrlFetchTask over OkHttp) against the stand-in server, reached through the setting. */
@RunWith(RobolectricTestRunner.class)
public class ContentFetchTest {
    static final String SECTION = "https://api.magazine.example/v3/posts/3990454?platform=mobile&target=android";

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.ensureStarted();
    }

    @Test
    public void pageSearchAndConfigComeBackParsed() throws Exception {
        String page = fetch(SECTION)[0];
        ArticleSection top = (ArticleSection) AppUtils.parseBlocks(page).get(0);
        assertEquals("أبرز الأخبار", top.title);
        assertEquals(List.of("5001", "5002", "5003"), ids(top.posts));
        assertEquals("3990454", AppUtils.parsePageInfo(page).url);

        String search = fetch("https://api.publisher.example/v3/search?q=" + Uri.encode("زهرة") + "&type=episode&start=1")[0];
        ArticleSection found = (ArticleSection) AppUtils.parseSearchResults(search).get(0);
        assertEquals(List.of("5301", "5302", "5303", "5304"), ids(found.posts));
        assertEquals("episode", ((PageModel) found.posts.get(0)).type);

        List<String> tabs = new ArrayList<>();
        for (BaseModel menu : AppUtils.parseMenus(fetch("https://api.media-app.example/v3/configs")[0])) {
            tabs.add(((SectionModel) menu).title + " " + ((SectionModel) menu).subtitle);
        }
        assertEquals("مواضيع posts/3990454", tabs.get(1));
        assertEquals(7, tabs.size());
    }

    @Test
    public void pagingFollowsTheLoadMoreLinkToTheEnd() throws Exception {
        ArticleSection section = (ArticleSection) AppUtils.parseBlocks(fetch(SECTION)[0]).get(0);
        List<String> seen = ids(section.posts);
        for (int pages = 1; section.loadMoreLink != null && pages < 5; pages++) {
            section = AppUtils.parseFirstBlock(fetch("https://api.publisher.example/v3/" + section.loadMoreLink + "&platform=mobile&target=android")[0]);
            seen.addAll(ids(section.posts));
        }
        assertEquals(List.of("5001", "5002", "5003", "5004", "5005", "5006"), seen);
    }

    @Test
    public void unknownPathGivesTheAppsErrorMessage() throws Exception {
        String[] got = fetch("https://api.magazine.example/v3/posts/404404?platform=mobile&target=android");
        assertNull(got[0]);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_error_no_internet), got[1]);
    }

    /** Runs one UrlFetchTask (a GET) to its end; gives {response, error message}. */
    static String[] fetch(String url) throws Exception {
        String[] got = new String[2];
        new UrlFetchTask(RuntimeEnvironment.getApplication(), 11011, url, null, new UrlFetchTask.FetchCallback() {
            public void onLoading() {
            }

            public RequestBody getRequestBody() {
                return null;
            }

            public HashMap<String, String> getHeaders() {
                return null;
            }

            public void onResponse(String response) {
                got[0] = response;
            }

            public void onError(String message) {
                got[1] = message;
            }

            public void onComplete() {
            }
        }).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    static List<String> ids(List<BaseModel> posts) {
        List<String> ids = new ArrayList<>();
        for (BaseModel post : posts) ids.add(((PageModel) post).thumbnail);
        return ids;
    }
}
