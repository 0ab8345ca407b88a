/*
 * Feeds ResponseParser a page JSON and a config JSON and checks the models it builds. The page has
 * three blocks: "b1" is a list block with one fully populated video post, "b2" is a magazine block
 * and "b3" is a list block with no posts. parseBlocks, parseFirstBlock and parsePageInfo all read
 * the same PAGE string. The config test checks menu parsing from "m-main3" and that parsing writes
 * the AdvancedTracking flag into the app's preference store as a side effect.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.content.model.ArticleSection;
import app.content.model.BaseModel;
import app.content.model.LinkInfo;
import app.content.model.PageModel;
import app.content.model.SectionModel;

import com.my.zak.startfmmobile.MyApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    /**
     * Each nested array of the first post has one entry that the assertions read back. The
     * exception is Relatives, which has a second entry with relation "none" and no Posts.
     */
    static final String PAGE = "{\"PageInfo\":{\"PublicUrl\":\"https://site/a\",\"PublicId\":\"pub-1\",\"PageTitle\":\"T\",\"Id\":\"42\"},"
            + "\"JsonLD\":{\"published_time\":\"2024-03-05\"},\"Blocks\":["
            + "{\"Id\":\"b1\",\"Title\":\"Top\",\"Style\":\"list\",\"LoadMoreLink\":\"posts/x?page=2\",\"Posts\":[{\"PublicId\":\"7\",\"Title\":\"Hello\","
            + "\"PostDate\":\"2024-03-05T10:00:00\",\"ShortLink\":\"https://s/7\",\"PostType\":{\"Code\":\"video\"},"
            + "\"Medias\":[{\"Placement\":\"cover\",\"Thumbnail\":\"https://img/7.png\",\"MangomoloId\":\"m7\",\"MangomoloStream\":\"https://v/7.m3u8\",\"Type\":\"video\"}],"
            + "\"Relatives\":[{\"Relation\":\"author\",\"Posts\":[{\"PublicId\":\"9\",\"Title\":\"Writer\"}]},{\"Relation\":\"none\"}],"
            + "\"Terms\":[{\"Name\":\"sport\",\"Taxonomy\":\"tags\"}],\"Metas\":[{\"Title\":\"Source\",\"Value\":\"Agency\",\"Key\":\"k\"}],"
            + "\"Tag\":{\"Title\":\"news\",\"Url\":\"posts/tags/news\"}}]},"
            + "{\"Id\":\"b2\",\"Style\":\"magazine\",\"Posts\":[{\"PublicId\":\"8\"}]},"
            + "{\"Id\":\"b3\",\"Style\":\"list\",\"Posts\":[]}]}";

    @Test
    public void pageBlocksPostsAndPageInfo() {
        List<BaseModel> blocks = ResponseParser.parseBlocks(PAGE);
        // Only one section comes back, and its loadMoreLink shows it is b1, so b2 and b3 are left
        // out of the result.
        assertEquals(1, blocks.size());
        ArticleSection section = (ArticleSection) blocks.get(0);
        assertEquals("posts/x?page=2", section.loadMoreLink);
        PageModel post = (PageModel) section.posts.get(0);
        assertEquals("7", post.postId);
        assertEquals("Hello", post.title);
        // The ISO PostDate is reformatted to day, month name and year as shown, and the time of
        // day is dropped.
        assertEquals("05 مارس 2024", post.date);
        // The image and the two mangomolo fields come from the post's single Medias entry.
        assertEquals("https://img/7.png", post.imageUrl);
        assertEquals("m7", post.mangomoloId);
        assertEquals("https://v/7.m3u8", post.mangomoloStream);
        // Each media is tagged with the PublicId of the post that holds it.
        assertEquals("7", post.medias.get(0).postId);
        // The "none" relation, which has no posts, is not kept. The author relation gives one
        // relative whose postTitle is its nested post's Title.
        assertEquals(1, post.relatives.size());
        assertEquals("Writer", post.relatives.get(0).postTitle);
        assertEquals("tags", post.terms.get(0).taxonomy);
        assertEquals("Source", post.metas.get(0).title);
        assertEquals("Agency", post.metas.get(0).value);
        assertEquals("posts/tags/news", post.tag.url);

        // parseFirstBlock returns b1 with its single post, the same block parseBlocks kept.
        ArticleSection first = ResponseParser.parseFirstBlock(PAGE);
        assertEquals("b1", first.id);
        assertEquals(1, first.posts.size());

        // The ids come from PageInfo, while publishedTime is the JsonLD published_time string,
        // kept as is and not reformatted like PostDate.
        LinkInfo info = ResponseParser.parsePageInfo(PAGE);
        assertEquals("pub-1", info.publicId);
        assertEquals("42", info.id);
        assertEquals("2024-03-05", info.publishedTime);
    }

    @Test
    public void menusAndTrackingFlag() {
        String config = "{\"AdvancedTracking\":true,\"Menus\":{\"m-main3\":[{\"Title\":\"A\",\"Url\":\"posts/1\",\"Style\":\"s\","
                + "\"SubMenus\":[{\"Title\":\"B\",\"Url\":\"posts/2\"}]}]}}";
        List<BaseModel> menus = ResponseParser.parseMenus(config);
        SectionModel menu = (SectionModel) menus.get(0);
        assertEquals("posts/1", menu.url);
        // SubMenus become the menu's items as SectionItem objects, each with its own url.
        assertEquals("posts/2", ((SectionModel.SectionItem) menu.items.get(0)).url);
        // The default of false means this passes only if parseMenus wrote the key as true.
        assertTrue(MyApplication.getInstance().getPreferenceStore().prefs.getBoolean("key_advanced_tracking", false));
    }
}
