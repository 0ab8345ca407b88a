/*
 * Collects unrelated static helpers. The largest part turns JSON text into app models with
 * org.json: menus into SectionModel lists, page metadata into LinkInfo, and page blocks or search
 * hits into ArticleSection objects holding PageModel posts. Keys are copied one by one, and
 * JSONException is caught so that whatever was built before a failure is returned. parseMenus also
 * stores the AdvancedTracking flag in the application's PreferenceStore. The rest scores runs in
 * ZXing byte matrices, picks a cost column from 0 to 5 for text, resolves Material and AppCompat
 * theme attributes, tints and drawables, builds UTC calendars and time strings, and offers a
 * single-thread executor, view fades and null checks.
 */
package app.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.ViewCompat;

import app.content.model.ArticleSection;
import app.content.model.BaseModel;
import app.content.model.LinkInfo;
import app.content.model.PageModel;
import app.content.model.SectionModel;
import app.screen.PreferenceStore;

import com.my.zak.startfmmobile.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.firebase.components.Component;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.zxing.qrcode.encoder.ByteMatrix;

import kotlin.KotlinVersion;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields. Every method is static and depends only on its arguments, the Android context
 * passed in, or, for parseMenus, the application's preference store.
 */
public class ResponseParser {

    /**
     * Adds 3 plus the excess over 5 for every run of five or more equal cells,
     * scanning rows when horizontal is true and columns otherwise.
     *
     * @param matrix     Matrix to examine
     * @param horizontal Whether rows or columns are scanned
     * @return The summed penalty
     */
    public static int countRunPenalty(ByteMatrix matrix, boolean horizontal) {
        // When horizontal, i runs over the first index of cells up to the height and j over the
        // second up to the width. Otherwise the roles swap, so the same counting covers the other
        // direction.
        int outerLimit = horizontal ? matrix.getHeight() : matrix.getWidth();
        int innerLimit = horizontal ? matrix.getWidth() : matrix.getHeight();
        // getArray is indexed [y][x], with height rows of width cells. With horizontal,
        // cells[i][j] walks along row i; otherwise cells[j][i] walks down column i.
        byte[][] cells = matrix.getArray();
        // The penalty accumulates over every line of the chosen direction. Rows and columns are
        // scored by separate calls, whose results a caller has to add.
        int penalty = 0;
        for (int i = 0; i < outerLimit; i++) {
            // -1 starts each line with no previous value, so the first cell always opens a new run
            // of length 1, provided no cell holds -1.
            byte previous = -1;
            int runLength = 0;
            for (int j = 0; j < innerLimit; j++) {
                byte cell = horizontal ? cells[i][j] : cells[j][i];
                if (cell == previous) {
                    runLength++;
                } else {
                    if (runLength >= 5) {
                        // A run of 5 adds 3; a run of 7 adds 3 + 2 = 5.
                        penalty += runLength - 5 + 3;
                    }
                    previous = cell;
                    // The differing cell opens the next run, so it counts as that run's first
                    // member.
                    runLength = 1;
                }
            }
            // The last run of a line has no differing cell after it, so it is closed here.
            if (runLength >= 5) {
                penalty += runLength - 5 + 3;
            }
        }
        // A line shorter than five cells always contributes 0, because no run in it can reach
        // five.
        return penalty;
    }

    /**
     * Parses a String with menu information in JSON format and stores the advanced tracking flag
     *
     * @param menuJson String with menu information in JSON format
     * @return List of SectionModel menu elements.
     */
    public static List<BaseModel> parseMenus(String menuJson) {
        // A malformed string or a missing or non-array "m-main3" yields an empty list. Entries
        // added before a failing entry stay in the list.
        List<BaseModel> menus = new ArrayList<>();
        try {
            // Text that is not a JSON object, a top-level array included, throws here. An empty
            // list is then returned and the preference is left alone.
            JSONObject obj = new JSONObject(menuJson);
            // A missing Menus key is not an error. The menu part is skipped and AdvancedTracking
            // is still read further down.
            if (obj.has("Menus")) {
                // getJSONObject throws if Menus exists but is not an object, which also skips the
                // AdvancedTracking step.
                JSONObject menusData = obj.getJSONObject("Menus");
                if (menusData.has("m-main3")) {
                    if (menusData.get("m-main3") instanceof JSONArray) {
                        JSONArray menusArray = menusData.getJSONArray("m-main3");
                        for (int j = 0; j < menusArray.length(); j++) {
                            // An entry of m-main3 that is not a JSON object throws here and ends
                            // the loop.
                            JSONObject menuInfo = menusArray.getJSONObject(j);
                            // A fresh SectionModel is made per entry. Fields whose keys are absent
                            // keep the values SectionModel is constructed with.
                            SectionModel menu = new SectionModel();
                            if (menuInfo.has("Title")) {
                                // getString also accepts numbers and booleans and returns their
                                // text, so a numeric Title of 5 is stored as "5".
                                menu.title = menuInfo.getString("Title");
                            }
                            if (menuInfo.has("Url")) {
                                menu.url = menuInfo.getString("Url");
                            }
                            if (menuInfo.has("Order")) {
                                menuInfo.getString("Order");
                            }
                            if (menuInfo.has("IsSpecial")) {
                                menuInfo.getString("IsSpecial");
                            }
                            if (menuInfo.has("Icon")) {
                                menu.icon = menuInfo.getString("Icon");
                            }
                            if (menuInfo.has("Style")) {
                                menu.style = menuInfo.getString("Style");
                            }
                            if (menuInfo.has("Target")) {
                                menuInfo.getString("Target");
                            }
                            if (menuInfo.has("SubMenus")) {
                                if (menuInfo.get("SubMenus") instanceof JSONArray) {
                                    // items is assigned only after every submenu has parsed. If
                                    // one throws, menu.items is never set and the menu itself is
                                    // not added.
                                    ArrayList<BaseModel> items = new ArrayList<>();
                                    JSONArray subMenusArray = menuInfo.getJSONArray("SubMenus");
                                    for (int k = 0; k < subMenusArray.length(); k++) {
                                        JSONObject subMenuInfo = subMenusArray.getJSONObject(k);
                                        // Submenus become SectionModel.SectionItem, a separate
                                        // type from the top-level SectionModel, and carry their
                                        // Title and Url.
                                        SectionModel.SectionItem item = new SectionModel.SectionItem();
                                        if (subMenuInfo.has("Title")) {
                                            item.title = subMenuInfo.getString("Title");
                                        }
                                        if (subMenuInfo.has("Url")) {
                                            item.url = subMenuInfo.getString("Url");
                                        }
                                        if (subMenuInfo.has("Order")) {
                                            subMenuInfo.getString("Order");
                                        }
                                        if (subMenuInfo.has("IsSpecial")) {
                                            subMenuInfo.getString("IsSpecial");
                                        }
                                        if (subMenuInfo.has("Icon")) {
                                            subMenuInfo.getString("Icon");
                                        }
                                        if (subMenuInfo.has("Style")) {
                                            subMenuInfo.getString("Style");
                                        }
                                        if (subMenuInfo.has("Target")) {
                                            subMenuInfo.getString("Target");
                                        }
                                        // Submenus keep their array order in items.
                                        items.add(item);
                                    }
                                    // An empty SubMenus array yields an empty items list rather
                                    // than leaving items unset.
                                    menu.items = items;
                                }
                            }
                            // Menus are appended in array order, each only after its submenus have
                            // been read.
                            menus.add(menu);
                        }
                    }
                }
            }

            // The flag is stored only when nothing above threw, because both steps share one try.
            // A JSONException while reading menus skips the flag and returns the menus added so
            // far.
            if (obj.has("AdvancedTracking")) {
                // getBoolean throws JSONException for a value it cannot read as a boolean. The
                // catch then returns the complete menu list without saving anything.
                boolean advancedTracking = obj.getBoolean("AdvancedTracking");
                PreferenceStore store = MyApplication.getInstance().getPreferenceStore();
                // The value goes into the application-wide PreferenceStore under
                // key_advanced_tracking. Every successful call that carries the key overwrites it,
                // so later calls win.
                store.editor.putBoolean("key_advanced_tracking", advancedTracking);
                store.editor.commit();
            }

        } catch (JSONException e) {
            // The exception is printed and not rethrown, so callers get the list as far as parsing
            // reached.
            e.printStackTrace();
        }
        return menus;
    }

    /**
     * Parses the information about the page retrieved on the parameter
     *
     * @param pageJson String with the page information
     * @return LinkInfo with page information
     */
    public static LinkInfo parsePageInfo(String pageJson) {
        // Never returns null. Keys absent from the JSON leave the matching LinkInfo fields as
        // constructed, and a parse error returns what was filled before it.
        LinkInfo info = new LinkInfo();
        try {
            // A malformed string throws here, and the returned LinkInfo has no field set from the
            // JSON.
            JSONObject obj = new JSONObject(pageJson);
            if (obj.has("PageInfo")) {
                // The instanceof test skips a PageInfo of another type without throwing, so JsonLD
                // is still read.
                if (obj.get("PageInfo") instanceof JSONObject) {
                    JSONObject pageInfo = obj.getJSONObject("PageInfo");
                    // PublicUrl, PublicId, PageTitle and Id are copied as text, and a numeric
                    // value arrives as its string form.
                    if (pageInfo.has("PublicUrl")) {
                        info.publicUrl = pageInfo.getString("PublicUrl");
                    }
                    if (pageInfo.has("PublicId")) {
                        info.publicId = pageInfo.getString("PublicId");
                    }
                    if (pageInfo.has("PageTitle")) {
                        info.pageTitle = pageInfo.getString("PageTitle");
                    }
                    if (pageInfo.has("Id")) {
                        info.id = pageInfo.getString("Id");
                    }
                }
            }
            // A JSONException in the PageInfo fields jumps to the catch, and JsonLD is then not
            // read.
            if (obj.has("JsonLD")) {
                if (obj.get("JsonLD") instanceof JSONObject) {
                    JSONObject jsonLD = obj.getJSONObject("JsonLD");
                    if (jsonLD.has("published_time")) {
                        // published_time is stored unchanged. Unlike PostDate in the block
                        // parsers, it is not reformatted.
                        info.publishedTime = jsonLD.getString("published_time");
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Parses the information of the first block retrieved on the parameter
     *
     * @param pageJson String with the page information
     * @return ArticleSection with the information about specific block
     */
    public static ArticleSection parseFirstBlock(String pageJson) {
        // The result stays null when Blocks is missing, is not an array or is empty.
        ArticleSection section = null;
        try {
            // A malformed string throws here, and null is returned.
            JSONObject obj = new JSONObject(pageJson);
            if (obj.has("Blocks")) {
                // A Blocks value that is not an array is skipped, and null is returned without an
                // exception.
                if (obj.get("Blocks") instanceof JSONArray) {
                    JSONArray blocks = obj.getJSONArray("Blocks");
                    // Only the first block is read. An empty Blocks array makes getJSONObject(0)
                    // throw JSONException, which is caught and leaves null as the result.
                    for (int h = 0; h < 1; h++) {
                        // A first block that is not a JSON object throws here too, before section
                        // is created, so null is returned.
                        JSONObject block = blocks.getJSONObject(h);
                        // The section exists from here on. An exception after this point returns a
                        // partly filled section instead of null.
                        section = new ArticleSection();
                        // The block's text fields are copied as text. Unlike parseBlocks, a
                        // "magazine" Style does not stop the posts from being read.
                        if (block.has("Id")) {
                            section.id = block.getString("Id");
                        }
                        if (block.has("Title")) {
                            section.title = block.getString("Title");
                        }
                        if (block.has("Content")) {
                            section.content = block.getString("Content");
                        }
                        if (block.has("MoreLink")) {
                            section.moreLink = block.getString("MoreLink");
                        }
                        if (block.has("LoadMoreLink")) {
                            section.loadMoreLink = block.getString("LoadMoreLink");
                        }
                        if (block.has("Order")) {
                            section.order = block.getString("Order");
                        }
                        if (block.has("Style")) {
                            section.style = block.getString("Style");
                        }
                        if (block.has("Ad")) {
                            section.ad = block.getString("Ad");
                        }
                        if (block.has("Posts")) {
                            if (block.get("Posts") instanceof JSONArray) {
                                // posts is assigned to section.posts only after the last post
                                // parses. A failure in any post leaves section.posts as
                                // constructed.
                                List<BaseModel> posts = new ArrayList<>();
                                JSONArray postsArray = block.getJSONArray("Posts");
                                for (int k = 0; k < postsArray.length(); k++) {
                                    JSONObject postInfo = postsArray.getJSONObject(k);
                                    // Each post is filled in a fixed key order. Later steps read
                                    // fields set by earlier ones, so the order of these blocks
                                    // matters.
                                    PageModel post = new PageModel();
                                    if (postInfo.has("Guid")) {
                                        post.id = postInfo.getString("Guid");
                                    }
                                    if (postInfo.has("Views")) {
                                        // Views is kept as a string, and a numeric JSON value
                                        // comes back as its text.
                                        post.viewCount = postInfo.getString("Views");
                                    }
                                    if (postInfo.has("PublicId")) {
                                        // PublicId goes to postId, while Guid went to id just
                                        // above.
                                        post.postId = postInfo.getString("PublicId");
                                    }
                                    if (postInfo.has("Title")) {
                                        post.title = postInfo.getString("Title");
                                    }
                                    if (postInfo.has("ShortTitle")) {
                                        post.shortTitle = postInfo.getString("ShortTitle");
                                    }
                                    if (postInfo.has("Summary")) {
                                        post.summary = postInfo.getString("Summary");
                                    }
                                    if (postInfo.has("PostDate")) {
                                        String postDate = postInfo.getString("PostDate");
                                        // The raw PostDate is kept in postDate before any
                                        // reformatting, even when it is too short to reformat.
                                        post.postDate = postDate;
                                        // Only the leading ten characters, expected as yyyy-MM-dd,
                                        // are reformatted. Shorter values leave post.date unset,
                                        // while post.postDate still keeps the raw text.
                                        if (postDate != null && postDate.length() >= 10) {
                                            // For a value shaped yyyy-MM-ddTHH:mm:ss, only the
                                            // yyyy-MM-dd part is passed on, and the time part is
                                            // dropped.
                                            String partialDate = postDate.substring(0, 10);
                                            String longDate = app.log.AppUtils.reformatDate(partialDate, "yyyy-MM-dd", "dd MMMM yyyy");
                                            String monthDate = app.log.AppUtils.reformatDate(partialDate, "yyyy-MM-dd", "MMMM");
                                            String arMonthDate = app.screen.ScreenUtils.getArabicMonth(monthDate);
                                            // The month name comes from reformatDate with the same
                                            // input and the "MMMM" pattern, so it appears verbatim
                                            // in longDate. replace swaps it for the
                                            // app.screen.ScreenUtils.getArabicMonth result and leaves day and
                                            // year as formatted.
                                            String formattedDate = longDate.replace(monthDate, arMonthDate);
                                            post.date = formattedDate;
                                        }
                                    }
                                    if (postInfo.has("DisplayDate")) {
                                        // DisplayDate is stored as given, apart from the
                                        // reformatted date.
                                        post.displayDate = postInfo.getString("DisplayDate");
                                    }
                                    if (postInfo.has("PublicUrl")) {
                                        post.publicUrl = postInfo.getString("PublicUrl");
                                    }
                                    if (postInfo.has("ShortLink")) {
                                        post.shortLink = postInfo.getString("ShortLink");
                                    }
                                    if (postInfo.has("Order")) {
                                        post.order = postInfo.getString("Order");
                                    }
                                    if (postInfo.has("Content")) {
                                        post.content = postInfo.getString("Content");
                                    }
                                    if (postInfo.has("Shares")) {
                                        post.shares = postInfo.getString("Shares");
                                    }
                                    if (postInfo.has("Label")) {
                                        post.label = postInfo.getString("Label");
                                    }
                                    if (postInfo.has("PostAds")) {
                                        post.postAds = postInfo.getString("PostAds");
                                    }
                                    if (postInfo.has("PostType")) {
                                        if (postInfo.get("PostType") instanceof JSONObject) {
                                            // A PostType that is not an object is skipped, and
                                            // type and typeName stay as constructed.
                                            JSONObject pType = postInfo.getJSONObject("PostType");
                                            if (pType.has("Name")) {
                                                post.typeName = pType.getString("Name");
                                            }
                                            if (pType.has("Code")) {
                                                // Code, not Name, becomes post.type, the value that
                                                // the media selection below compares against.
                                                post.type = pType.getString("Code");
                                            }
                                        }
                                    }
                                    if (postInfo.has("Medias")) {
                                        if (postInfo.get("Medias") instanceof JSONArray) {
                                            ArrayList<PageModel.DetailModel> details = new ArrayList<>();
                                            // details collects every media entry in order, whether
                                            // or not that entry was picked for the post.
                                            JSONArray medias = postInfo.getJSONArray("Medias");
                                            // post.type is read for every media entry, so PostType
                                            // has to be parsed before Medias. A later matching
                                            // entry overwrites the fields set by an earlier one,
                                            // so the last "main" or "cover" entry wins.
                                            for (int l = 0; l < medias.length(); l++) {
                                                // A media entry that is not an object throws. That
                                                // drops this post, the section's posts and every
                                                // later post.
                                                JSONObject media = medias.getJSONObject(l);
                                                // Each entry gets a fresh DetailModel, and keys
                                                // absent from the entry leave the constructed
                                                // values.
                                                PageModel.DetailModel pageDetail = new PageModel.DetailModel();
                                                // Every media key is copied as text onto the
                                                // DetailModel, so each entry in medias keeps all of
                                                // its ids and stream fields.
                                                if (media.has("Caption"))
                                                    pageDetail.caption = media.getString("Caption");
                                                if (media.has("Placement"))
                                                    pageDetail.placement = media.getString("Placement");
                                                if (media.has("Description"))
                                                    pageDetail.description = media.getString("Description");
                                                if (media.has("YoutubeId"))
                                                    pageDetail.youtubeId = media.getString("YoutubeId");
                                                if (media.has("OkruEmbed"))
                                                    pageDetail.okruEmbed = media.getString("OkruEmbed");
                                                if (media.has("SoundCloudId"))
                                                    pageDetail.soundCloudId = media.getString("SoundCloudId");
                                                if (media.has("DailyMotionId"))
                                                    pageDetail.dailyMotionId = media.getString("DailyMotionId");
                                                if (media.has("Embed"))
                                                    pageDetail.embed = media.getString("Embed");
                                                if (media.has("Stream"))
                                                    pageDetail.stream = media.getString("Stream");
                                                if (media.has("MediaUrl"))
                                                    pageDetail.mediaUrl = media.getString("MediaUrl");
                                                if (media.has("Thumbnail"))
                                                    pageDetail.thumbnail = media.getString("Thumbnail");
                                                if (media.has("Type"))
                                                    pageDetail.type = media.getString("Type");
                                                if (media.has("OctividStream"))
                                                    pageDetail.octividStream = media.getString("OctividStream");
                                                if (media.has("FlixStream"))
                                                    pageDetail.flixStream = media.getString("FlixStream");
                                                if (media.has("MangomoloStream"))
                                                    pageDetail.mangomoloStream = media.getString("MangomoloStream");
                                                if (media.has("MangomoloId"))
                                                    pageDetail.mangomoloId = media.getString("MangomoloId");
                                                // Video-like posts take their main media, other posts their cover media
                                                if (post.type.equals("video")
                                                        || post.type.equals("episode")
                                                        || post.type.equals("clip")) {
                                                    // Placement is compared case-insensitively, so
                                                    // "Main" also matches. A null placement never
                                                    // matches.
                                                    if (pageDetail.placement != null && pageDetail.placement.equalsIgnoreCase("main")) {
                                                        // The post's picture comes from the entry's
                                                        // Thumbnail, and mediaType from its Type.
                                                        post.imageUrl = pageDetail.thumbnail;
                                                        post.mediaType = pageDetail.type;
                                                        post.mediaUrl = pageDetail.mediaUrl;
                                                        post.mangomoloStream = pageDetail.mangomoloStream;
                                                        post.mangomoloId = pageDetail.mangomoloId;
                                                    }
                                                } else if (pageDetail.placement != null && pageDetail.placement.equalsIgnoreCase("cover")) {
                                                    // Posts of any other type copy the same five fields
                                                    // from a cover entry instead.
                                                    post.imageUrl = pageDetail.thumbnail;
                                                    post.mediaType = pageDetail.type;
                                                    post.mediaUrl = pageDetail.mediaUrl;
                                                    post.mangomoloStream = pageDetail.mangomoloStream;
                                                    post.mangomoloId = pageDetail.mangomoloId;
                                                }
                                                details.add(pageDetail);
                                            }
                                            // medias is set only when Medias is an array, and an
                                            // empty array gives an empty list.
                                            post.medias = details;
                                        }
                                    }
                                    if (postInfo.has("Terms")) {
                                        if (postInfo.get("Terms") instanceof JSONArray) {
                                            ArrayList<PageModel.GalleryModel> galleries = new ArrayList<>();
                                            JSONArray termsArray = postInfo.getJSONArray("Terms");
                                            // Each term becomes a GalleryModel with Name, Code,
                                            // Taxonomy and IsMain kept as text. IsMain stays a
                                            // string, not a boolean.
                                            for (int m = 0; m < termsArray.length(); m++) {
                                                JSONObject termInfo = termsArray.getJSONObject(m);
                                                PageModel.GalleryModel gallery = new PageModel.GalleryModel();
                                                if (termInfo.has("Name")) {
                                                    gallery.name = termInfo.getString("Name");
                                                }
                                                if (termInfo.has("Code")) {
                                                    gallery.code = termInfo.getString("Code");
                                                }
                                                if (termInfo.has("Taxonomy")) {
                                                    gallery.taxonomy = termInfo.getString("Taxonomy");
                                                }
                                                if (termInfo.has("IsMain")) {
                                                    gallery.isMain = termInfo.getString("IsMain");
                                                }
                                                galleries.add(gallery);
                                            }
                                            // terms is assigned after the loop, in array order.
                                            post.terms = galleries;
                                        }

                                    }
                                    // Tag must be a JSON object. Any other value takes the
                                    // plain-date branch below.
                                    if (postInfo.has("Tag") && postInfo.get("Tag") instanceof JSONObject) {
                                        JSONObject tag = postInfo.getJSONObject("Tag");
                                        // creditTag collects HTML markup: a bold part in one
                                        // colour for the tag, then an italic date part in a second
                                        // colour.
                                        String creditTag = "";
                                        String moreInfo = "";
                                        String color = "#B61932";
                                        String colorNota = "#707070";
                                        PageModel.TagModel tagModel = new PageModel.TagModel();

                                        if (tag.has("Title")) {
                                            String stringTag = tag.getString("Title");
                                            // A title such as "News" becomes " News#" in the bold
                                            // part; without a Title the bold part wraps an empty
                                            // string.
                                            moreInfo += " " + stringTag + "#";
                                            // Title is read again for the model and yields the
                                            // same value as stringTag.
                                            tagModel.title = tag.getString("Title");
                                        }
                                        if (tag.has("Style")) {
                                            tagModel.style = tag.getString("Style");
                                        }
                                        if (tag.has("Url")) {
                                            tagModel.url = tag.getString("Url");
                                        }
                                        if (tag.has("Label")) {
                                            tagModel.labelText = tag.getString("Label");
                                        }
                                        // With Title "News", the bold part becomes <b> <font
                                        // color=#B61932> News#</font> </b>, with two spaces before
                                        // color.
                                        creditTag += "<b>" + " " + "<font " + " color=" + color + ">" + moreInfo + "</font>" + " " + "</b>";
                                        // post.date is filled from PostDate earlier in this loop,
                                        // so PostDate must stay parsed before Tag. When PostDate
                                        // is absent or shorter than ten characters, this text
                                        // shows whatever post.date already held.
                                        creditTag += "<i>" + " " + "<font " + " color=" + colorNota + ">" + "__" + post.date + "</font>" + " " + "</i>";
                                        app.log.AppUtils.prepare();
                                        post.credits = creditTag;
                                        // The TagModel is attached only in this branch. Posts
                                        // without a Tag object keep tag as constructed.
                                        post.tag = tagModel;
                                    } else {
                                        String creditTag = "";
                                        String colorNota = "#707070";
                                        // Posts without a Tag object get only the italic date
                                        // part, without the "__" prefix.
                                        creditTag += "<i>" + " " + "<font " + " color=" + colorNota + ">" + post.date + "</font>" + " " + "</i>";
                                        post.credits = creditTag;
                                    }
                                    // A post is added only once every step above has finished for
                                    // it.
                                    posts.add(post);
                                }
                                section.posts = posts;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // After the exception is printed, the section built so far, or null, is returned.
            e.printStackTrace();
        }
        return section;
    }

    /**
     * Parses information about the search results performed
     *
     * @param searchJson String with information about the search
     * @return A list holding one section with the results, or empty when there are none
     */
    public static List<BaseModel> parseSearchResults(String searchJson) {
        // results holds at most one ArticleSection, which wraps all search items as its posts.
        List<BaseModel> results = new ArrayList<>();
        try {
            // The section is created before parsing, but it reaches results only if it gets posts.
            ArticleSection section = new ArticleSection();
            // A malformed string throws here, and the empty list is returned.
            JSONObject obj = new JSONObject(searchJson);
            // The title is empty and the style fixed to "list" for every search result section.
            section.title = "";
            section.style = "list";
            if (obj.has("nextURL")) {
                // nextURL is stored in moreLink, the field the block parsers fill from MoreLink.
                section.moreLink = obj.getString("nextURL");
            }
            if (obj.has("SearchItems")) {
                if (obj.get("SearchItems") instanceof JSONArray) {
                    List<BaseModel> items = new ArrayList<>();
                    JSONArray posts = obj.getJSONArray("SearchItems");
                    for (int k = 0; k < posts.length(); k++) {
                        JSONObject postInfo = posts.getJSONObject(k);
                        // Search items fill fewer PageModel fields than block posts: no medias,
                        // terms, tag or credits are built.
                        PageModel post = new PageModel();
                        if (postInfo.has("APIUrl")) {
                            // APIUrl is stored in mediaUrl and ImageUrl goes straight to imageUrl,
                            // with no placement-based selection.
                            post.mediaUrl = postInfo.getString("APIUrl");
                        }
                        if (postInfo.has("PostId")) {
                            post.postId = postInfo.getString("PostId");
                        }
                        if (postInfo.has("ImageUrl")) {
                            post.imageUrl = postInfo.getString("ImageUrl");
                        }
                        if (postInfo.has("Title")) {
                            post.title = postInfo.getString("Title");
                        }
                        if (postInfo.has("Content")) {
                            post.content = postInfo.getString("Content");
                        }
                        if (postInfo.has("Date")) {
                            String postDate = postInfo.getString("Date");
                            // org.json returns the text "null" for a JSON null value, so that
                            // string is filtered along with empty ones. Here the whole value, not
                            // only its first ten characters, is handed to reformatDate.
                            if (!TextUtils.isEmpty(postDate) && !postDate.equalsIgnoreCase("null")) {
                                String longDate = app.log.AppUtils.reformatDate(postDate, "yyyy-MM-dd", "dd MMMM yyyy");
                                String monthDate = app.log.AppUtils.reformatDate(postDate, "yyyy-MM-dd", "MMMM");
                                String arMonthDate = app.screen.ScreenUtils.getArabicMonth(monthDate);
                                String formattedDate = longDate.replace(monthDate, arMonthDate);
                                // post.date stays unset for an empty Date or a JSON null one.
                                post.date = formattedDate;
                            }
                        }
                        if (postInfo.has("Type")) {
                            // Type is read directly from the item, not from a nested PostType
                            // object as in the block parsers.
                            post.type = postInfo.getString("Type");
                        }
                        items.add(post);
                    }
                    // items is attached only after every item has parsed. A failure inside the
                    // loop drops the whole section, and an empty list is returned.
                    section.posts = items;
                }

            }
            // The single section is returned only when at least one item was parsed. A missing,
            // non-array or empty SearchItems gives an empty list.
            if (section.posts != null && section.posts.size() > 0) {
                results.add(section);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Parses all blocks of the page; blocks styled "magazine" get no posts and only
     * blocks that end up with posts are returned
     *
     * @param pageJson String with the page information
     * @return A list of ArticleSection elements
     */
    public static List<BaseModel> parseBlocks(String pageJson) {
        // A JSONException drops the block being parsed and every later one, but blocks already
        // added are returned.
        List<BaseModel> sections = new ArrayList<>();
        try {
            // A malformed string throws here, and an empty list is returned.
            JSONObject obj = new JSONObject(pageJson);
            // Both checks sit in one condition, so a missing or non-array Blocks gives an empty
            // list without an exception.
            if (obj.has("Blocks") && obj.get("Blocks") instanceof JSONArray) {
                JSONArray blocks = obj.getJSONArray("Blocks");
                for (int h = 0; h < blocks.length(); h++) {
                    JSONObject block = blocks.getJSONObject(h);
                    // Unlike parseFirstBlock, this method fills ArticleSection and PageModel
                    // through setters and reads them back through getters.
                    ArticleSection section = new ArticleSection();
                    if (block.has("Id")) {
                        section.setId(block.getString("Id"));
                    }
                    if (block.has("Title")) {
                        section.setTitle(block.getString("Title"));
                    }
                    if (block.has("Content")) {
                        section.setContent(block.getString("Content"));
                    }
                    if (block.has("MoreLink")) {
                        section.setMoreLink(block.getString("MoreLink"));
                    }
                    if (block.has("LoadMoreLink")) {
                        section.setLoadMoreLink(block.getString("LoadMoreLink"));
                    }
                    if (block.has("Order")) {
                        section.setOrder(block.getString("Order"));
                    }
                    if (block.has("Style")) {
                        // Style has to be set before the check below, which reads it back through
                        // getStyle.
                        section.setStyle(block.getString("Style"));
                    }
                    if (block.has("Ad")) {
                        section.setAd(block.getString("Ad"));
                    }
                    // A null style counts as not "magazine", so unstyled blocks still get their
                    // posts.
                    if ((section.getStyle() == null || !section.getStyle().equals("magazine"))
                            && block.has("Posts") && block.get("Posts") instanceof JSONArray) {
                        List<BaseModel> posts = new ArrayList<>();
                        JSONArray postsArray = block.getJSONArray("Posts");
                        for (int k = 0; k < postsArray.length(); k++) {
                            JSONObject postInfo = postsArray.getJSONObject(k);
                            PageModel post = new PageModel();
                            if (postInfo.has("Guid")) {
                                post.setId(postInfo.getString("Guid"));
                            }
                            if (postInfo.has("Views")) {
                                post.setViewCount(postInfo.getString("Views"));
                            }
                            if (postInfo.has("PublicId")) {
                                // PublicId has to be read before Medias, because each media detail
                                // copies post.getPostId() when it is created.
                                post.setPostId(postInfo.getString("PublicId"));
                            }
                            if (postInfo.has("Title")) {
                                post.setTitle(postInfo.getString("Title"));
                            }
                            if (postInfo.has("ShortTitle")) {
                                post.setShortTitle(postInfo.getString("ShortTitle"));
                            }
                            if (postInfo.has("Summary")) {
                                post.setSummary(postInfo.getString("Summary"));
                            }
                            if (postInfo.has("PostDate")) {
                                String postDate = postInfo.getString("PostDate");
                                // setPostDate stores the raw text before the length check, so
                                // values too short to reformat are still kept.
                                post.setPostDate(postDate);
                                if (postDate != null && postDate.length() >= 10) {
                                    // The same ten-character yyyy-MM-dd rule as in parseFirstBlock
                                    // applies. The month text must match its occurrence in
                                    // longDate for the replace to take effect.
                                    String partialDate = postDate.substring(0, 10);
                                    String longDate = app.log.AppUtils.reformatDate(partialDate, "yyyy-MM-dd", "dd MMMM yyyy");
                                    app.log.AppUtils.prepare();
                                    String monthDate = app.log.AppUtils.reformatDate(partialDate, "yyyy-MM-dd", "MMMM");
                                    app.log.AppUtils.prepare();
                                    String formattedDate = longDate.replace(monthDate, app.screen.ScreenUtils.getArabicMonth(monthDate));
                                    app.log.AppUtils.prepare();
                                    post.setDate(formattedDate);
                                }
                            }
                            if (postInfo.has("DisplayDate")) {
                                post.setDisplayDate(postInfo.getString("DisplayDate"));
                            }
                            if (postInfo.has("PublicUrl")) {
                                post.setPublicUrl(postInfo.getString("PublicUrl"));
                            }
                            if (postInfo.has("ShortLink")) {
                                post.setShortLink(postInfo.getString("ShortLink"));
                            }
                            if (postInfo.has("Order")) {
                                post.setOrder(postInfo.getString("Order"));
                            }
                            if (postInfo.has("Content")) {
                                post.setContent(postInfo.getString("Content"));
                            }
                            if (postInfo.has("Shares")) {
                                post.setShares(postInfo.getString("Shares"));
                            }
                            if (postInfo.has("Label")) {
                                post.setLabel(postInfo.getString("Label"));
                            }
                            if (postInfo.has("PostAds")) {
                                post.setPostAds(postInfo.getString("PostAds"));
                            }
                            if (postInfo.has("PostType") && postInfo.get("PostType") instanceof JSONObject) {
                                JSONObject pType = postInfo.getJSONObject("PostType");
                                if (pType.has("Name")) {
                                    post.setTypeName(pType.getString("Name"));
                                }
                                if (pType.has("Code")) {
                                    // Code becomes the type that the media selection below reads,
                                    // so PostType has to stay parsed before Medias.
                                    post.setType(pType.getString("Code"));
                                }
                            }
                            // Medias is read only when it is an array. Otherwise medias and the
                            // picked image and stream fields stay as constructed.
                            if (postInfo.has("Medias") && postInfo.get("Medias") instanceof JSONArray) {
                                ArrayList<PageModel.DetailModel> details = new ArrayList<>();
                                JSONArray medias = postInfo.getJSONArray("Medias");
                                // A later matching entry overwrites an earlier one. Unlike
                                // parseFirstBlock, "video" posts here take their cover media,
                                // because only "clip" and "episode" select the main entry.
                                for (int l = 0; l < medias.length(); l++) {
                                    JSONObject media = medias.getJSONObject(l);
                                    PageModel.DetailModel pageDetail = new PageModel.DetailModel();
                                    // The detail gets the post's PublicId before its own keys are
                                    // read. Without a PublicId it gets whatever getPostId returns
                                    // for a fresh model.
                                    pageDetail.setPostId(post.getPostId());
                                    if (media.has("Caption"))
                                        pageDetail.setCaption(media.getString("Caption"));
                                    if (media.has("Placement"))
                                        pageDetail.setPlacement(media.getString("Placement"));
                                    if (media.has("Description"))
                                        pageDetail.setDescription(media.getString("Description"));
                                    if (media.has("YoutubeId"))
                                        pageDetail.setYoutubeId(media.getString("YoutubeId"));
                                    if (media.has("OkruEmbed"))
                                        pageDetail.setOkruEmbed(media.getString("OkruEmbed"));
                                    if (media.has("SoundCloudId"))
                                        pageDetail.setSoundCloudId(media.getString("SoundCloudId"));
                                    if (media.has("DailyMotionId"))
                                        pageDetail.setDailyMotionId(media.getString("DailyMotionId"));
                                    if (media.has("Embed"))
                                        pageDetail.setEmbed(media.getString("Embed"));
                                    if (media.has("Stream"))
                                        pageDetail.setStream(media.getString("Stream"));
                                    if (media.has("MediaUrl"))
                                        pageDetail.setMediaUrl(media.getString("MediaUrl"));
                                    if (media.has("Thumbnail"))
                                        pageDetail.setThumbnail(media.getString("Thumbnail"));
                                    if (media.has("Type"))
                                        pageDetail.setType(media.getString("Type"));
                                    if (media.has("OctividStream"))
                                        pageDetail.setOctividStream(media.getString("OctividStream"));
                                    if (media.has("FlixStream"))
                                        pageDetail.setFlixStream(media.getString("FlixStream"));
                                    if (media.has("MangomoloStream"))
                                        pageDetail.setMangomoloStream(media.getString("MangomoloStream"));
                                    if (media.has("MangomoloId"))
                                        pageDetail.setMangomoloId(media.getString("MangomoloId"));
                                    // Clips and episodes take their main media, other posts their cover media
                                    if (!post.getType().equals("clip") && !post.getType().equals("episode")) {
                                        // Here a "video" or "article" post uses its cover entry,
                                        // while a "clip" or "episode" uses its main entry.
                                        // Placement matching ignores case in both branches.
                                        if (pageDetail.getPlacement() != null && pageDetail.getPlacement().equalsIgnoreCase("cover")) {
                                            post.setImageUrl(pageDetail.getThumbnail());
                                            post.setMediaType(pageDetail.getType());
                                            post.setMediaUrl(pageDetail.getMediaUrl());
                                            post.setMangomoloStream(pageDetail.getMangomoloStream());
                                            post.setMangomoloId(pageDetail.getMangomoloId());
                                        }
                                    } else if (pageDetail.getPlacement() != null && pageDetail.getPlacement().equalsIgnoreCase("main")) {
                                        post.setImageUrl(pageDetail.getThumbnail());
                                        post.setMediaType(pageDetail.getType());
                                        post.setMediaUrl(pageDetail.getMediaUrl());
                                        post.setMangomoloStream(pageDetail.getMangomoloStream());
                                        post.setMangomoloId(pageDetail.getMangomoloId());
                                    }
                                    // Every entry is kept in details, including those not picked
                                    // for the post.
                                    details.add(pageDetail);
                                }
                                post.setMedias(details);
                            }
                            // Relatives are parsed only here, and parseFirstBlock ignores them.
                            if (postInfo.has("Relatives") && postInfo.get("Relatives") instanceof JSONArray) {
                                JSONArray relativesArray = postInfo.getJSONArray("Relatives");
                                List<PageModel.RelativeModel> relatives = new ArrayList<>();
                                for (int m = 0; m < relativesArray.length(); m++) {
                                    // A relative that is not a JSON object throws and ends parsing
                                    // of this block and every later block.
                                    JSONObject relativeInfo = relativesArray.getJSONObject(m);
                                    PageModel.RelativeModel relative = new PageModel.RelativeModel();
                                    // Type, Relation and Display are copied before the Posts
                                    // check, but they survive only if the relative qualifies and
                                    // is added.
                                    if (relativeInfo.has("Type")) {
                                        relative.setType(relativeInfo.getString("Type"));
                                    }
                                    if (relativeInfo.has("Relation")) {
                                        relative.setRelation(relativeInfo.getString("Relation"));
                                    }
                                    if (relativeInfo.has("Display")) {
                                        relative.setDisplay(relativeInfo.getString("Display"));
                                    }
                                    // Only relatives with a posts array are kept; the first post describes them
                                    if (relativeInfo.has("Posts") && relativeInfo.get("Posts") instanceof JSONArray) {
                                        JSONArray relativePosts = relativeInfo.getJSONArray("Posts");
                                        // An empty posts array still keeps the relative, only
                                        // without a public id and title.
                                        if (relativePosts.length() > 0) {
                                            // Only the first related post is read. With two posts,
                                            // PublicId and Title come from the first alone.
                                            JSONObject firstPost = relativePosts.getJSONObject(0);
                                            if (firstPost.has("PublicId")) {
                                                relative.setPublicId(firstPost.getString("PublicId"));
                                            }
                                            if (firstPost.has("Title")) {
                                                relative.setPostTitle(firstPost.getString("Title"));
                                            }
                                        }
                                        relatives.add(relative);
                                    }
                                }
                                // relatives can end up as an empty list when no entry had a Posts
                                // array.
                                post.setRelatives(relatives);
                            }
                            // Terms parse as in parseFirstBlock, here through setters.
                            if (postInfo.has("Terms") && postInfo.get("Terms") instanceof JSONArray) {
                                ArrayList<PageModel.GalleryModel> galleries = new ArrayList<>();
                                JSONArray termsArray = postInfo.getJSONArray("Terms");
                                for (int m = 0; m < termsArray.length(); m++) {
                                    JSONObject termInfo = termsArray.getJSONObject(m);
                                    PageModel.GalleryModel gallery = new PageModel.GalleryModel();
                                    if (termInfo.has("Name")) {
                                        gallery.setName(termInfo.getString("Name"));
                                    }
                                    if (termInfo.has("Code")) {
                                        gallery.setCode(termInfo.getString("Code"));
                                    }
                                    if (termInfo.has("Taxonomy")) {
                                        gallery.setTaxonomy(termInfo.getString("Taxonomy"));
                                    }
                                    if (termInfo.has("IsMain")) {
                                        gallery.setIsMain(termInfo.getString("IsMain"));
                                    }
                                    galleries.add(gallery);
                                }
                                post.setTerms(galleries);
                            }
                            // Metas, like Relatives, are read only by this method, and each
                            // becomes a CardModel.
                            if (postInfo.has("Metas") && postInfo.get("Metas") instanceof JSONArray) {
                                List<PageModel.CardModel> metas = new ArrayList<>();
                                JSONArray metasArray = postInfo.getJSONArray("Metas");
                                for (int m = 0; m < metasArray.length(); m++) {
                                    JSONObject metaInfo = metasArray.getJSONObject(m);
                                    // Value, Title, Order, Key, Role and Icon are all stored as
                                    // text, so Order stays a string.
                                    PageModel.CardModel meta = new PageModel.CardModel();
                                    if (metaInfo.has("Value")) {
                                        meta.setValue(metaInfo.getString("Value"));
                                    }
                                    if (metaInfo.has("Title")) {
                                        meta.setTitle(metaInfo.getString("Title"));
                                    }
                                    if (metaInfo.has("Order")) {
                                        meta.setOrder(metaInfo.getString("Order"));
                                    }
                                    if (metaInfo.has("Key")) {
                                        meta.setKey(metaInfo.getString("Key"));
                                    }
                                    if (metaInfo.has("Role")) {
                                        meta.setRole(metaInfo.getString("Role"));
                                    }
                                    if (metaInfo.has("Icon")) {
                                        meta.setIcon(metaInfo.getString("Icon"));
                                    }
                                    // Metas keep their array order, and no sorting by Order takes
                                    // place.
                                    metas.add(meta);
                                }
                                post.setMetas(metas);
                            }
                            // The tag model and credit markup follow the same layout as in
                            // parseFirstBlock, built here through setters.
                            if (postInfo.has("Tag") && postInfo.get("Tag") instanceof JSONObject) {
                                JSONObject tag = postInfo.getJSONObject("Tag");
                                String creditTag = "";
                                String moreInfo = "";
                                String color = "#B61932";
                                String colorNota = "#707070";
                                PageModel.TagModel tagModel = new PageModel.TagModel();

                                if (tag.has("Title")) {
                                    String stringTag = tag.getString("Title");
                                    moreInfo += " " + stringTag + "#";
                                    tagModel.setTitle(tag.getString("Title"));
                                }
                                if (tag.has("Style")) {
                                    tagModel.setStyle(tag.getString("Style"));
                                }
                                if (tag.has("Url")) {
                                    tagModel.setUrl(tag.getString("Url"));
                                }
                                if (tag.has("Label")) {
                                    tagModel.setLabelText(tag.getString("Label"));
                                }
                                creditTag += "<b>" + " " + "<font " + " color=" + color + ">" + moreInfo + "</font>" + " " + "</b>";
                                // post.getDate() was set from PostDate above, so that step has to
                                // stay before this one for the date to appear here.
                                creditTag += "<i>" + " " + "<font " + " color=" + colorNota + ">" + "__" + post.getDate() + "</font>" + " " + "</i>";
                                app.log.AppUtils.prepare();
                                post.setCredits(creditTag);
                                post.setTag(tagModel);
                            } else {
                                String creditTag = "";
                                String colorNota = "#707070";
                                // Posts without a Tag object get only the italic date part,
                                // without the "__" prefix.
                                creditTag += "<i>" + " " + "<font " + " color=" + colorNota + ">" + post.getDate() + "</font>" + " " + "</i>";
                                post.setCredits(creditTag);
                            }
                            // posts grows in the order of the Posts array.
                            posts.add(post);
                        }
                        // setPosts runs only after the whole posts loop. A throwing post therefore
                        // leaves this block without posts, and the exception ends all further
                        // parsing.
                        section.setPosts(posts);
                    }
                    // An empty Posts array still yields an empty list, and this size check drops
                    // it.
                    if (section.getPosts() != null && section.getPosts().size() > 0) {
                        sections.add(section);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sections;
    }

    /**
     * Builds a set-type component whose factory supplies a value created from the two strings
     *
     * @param authority First value handed to the created value
     * @param name      Second value handed to the created value
     * @return Generated component
     */
    public static Component<?> createRequestComponent(String authority, String name) {
        // Nothing is registered here; the caller decides where the returned component goes.
        return LibraryVersionComponent.create(authority, name);
    }

    /**
     * Returns the shape implementation for the given family; 1 selects the alternative one,
     * every other value the default one
     *
     * @param shapeTheme Shape family identifier
     * @return Generated shape model
     */
    public static CornerTreatment createShapeModel(int shapeTheme) {
        // Values 0, 2 or -1 all give RoundedCornerTreatment, and only 1 gives CutCornerTreatment.
        // A new instance is created on every call.
        switch (shapeTheme) {
            case 1:
                return new CutCornerTreatment();
            case 0:
            default:
                return new RoundedCornerTreatment();
        }
    }

    /**
     * Resolves a color state list from the attribute, preferring a referenced resource
     *
     * @param context            Context
     * @param a                  Attributes to read from
     * @param index              The attribute index to be processed
     * @return Generated color
     */
    public static ColorStateList resolveTintList(Context context, TintTypedArray a, int index) {
        // A referenced resource goes through AppCompatResources first; otherwise the array decides.
        if (a.hasValue(index)) {
            // getResourceId returns 0 when the value is not a reference, such as an inline colour,
            // and that skips straight to the fallback.
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                // A null result from AppCompatResources also falls through to the array's own
                // lookup.
                ColorStateList tintList = AppCompatResources.getColorStateList(context, resourceId);
                if (tintList != null) {
                    return tintList;
                }
            }
        }
        // The fallback can return null when the attribute has no value at all.
        return a.getColorStateList(index);
    }

    /**
     * Scans the text from start and picks the cost column (0 to 5) that is cheapest for the
     * characters ahead.
     *
     * @param sb        The text to examine
     * @param start     The index where we should start examining the text
     * @param lastBreak The column currently in use; returned when no text is left
     * @return The index of the chosen column
     */
    public static int findBestLineBreak(CharSequence sb, int start, int lastBreak) {
        // With no text left from start, the current column is kept.
        if (start >= sb.length())
            return lastBreak;
        // cost holds one running total for each column from 0 to 5, in fractional units that are
        // rounded up only when compared.
        float[] cost = new float[6];

        // The current column starts free and switching adds cost. From column 0, every other
        // column costs 1 (column 5 costs 1.25). From any other column, returning to 0 costs 1 and
        // the rest cost 2 (column 5 costs 2.25).
        if (lastBreak == 0) {
            cost[0] = 0;
            cost[1] = 1;
            cost[2] = 1;
            cost[3] = 1;
            cost[4] = 1;
            cost[5] = 1.25f;
        } else {
            cost[0] = 1;
            cost[1] = 2;
            cost[2] = 2;
            cost[3] = 2;
            cost[4] = 2;
            cost[5] = 2.25f;
            // lastBreak must be from 1 to 5 here, because cost has six entries. Its own column is
            // made free again after the others were set to 2.
            cost[lastBreak] = 0;
        }

        // The counter includes every scanned character, spaces too.
        int charactersInLineMinusSpaces = 0;
        // Scanning runs to the end of the text unless a rule below returns. The counter never
        // resets, so once four characters are in, every later character triggers a fresh decision.
        for (int i = start; i != sb.length(); ++i) {
            char c = sb.charAt(i);
            ++charactersInLineMinusSpaces;

            // Column 0 adds one half per digit, so two digits cost 1. Any other character first
            // rounds the total up, charging an unpaired half digit in full, then adds 1, or 2 for
            // 0x80 to 0xFF. From column 0, "12A" gives 0.5, 1.0 and then 2.
            if (isDigit(c))
                cost[0] += .5f;
            else if (isLatin1Supplement(c))
                cost[0] = (float) Math.ceil(cost[0]) + 2;
            else
                cost[0] = (float) Math.ceil(cost[0]) + 1;

            boolean latinOnly =
                    c == ' ' ||
                            (c >= '0' && c <= '9') ||
                            (c >= 'A' && c <= 'Z');
            // Columns 1 and 2 charge about 2/3 for space, digits and their own letter case. Other
            // characters cost about 4/3, and 0x80 to 0xFF about 8/3.
            if (latinOnly)
                cost[1] += .66666667f;
            else if (isLatin1Supplement(c))
                cost[1] += 2.66666667f;
            else
                cost[1] += 1.33333334f;

            // Column 2's cheap set swaps uppercase A to Z for lowercase a to z. Its other costs
            // equal column 1's, so mixed-case text is dear in both.
            boolean latinOnlyNoUpper =
                    c == ' ' ||
                            (c >= '0' && c <= '9') ||
                            (c >= 'a' && c <= 'z');
            if (latinOnlyNoUpper)
                cost[2] += .66666667f;
            else if (isLatin1Supplement(c))
                cost[2] += 2.66666667f;
            else
                cost[2] += 1.33333334f;

            // Column 3's cheap set also includes \r, '*' and '>'.
            if (isAlnumSpaceOrUpper(c))
                cost[3] += .66666667f;
            else if (isLatin1Supplement(c))
                cost[3] += 4.33333335f;
            else
                cost[3] += 3.33333333f;

            // Column 4 charges 3/4 for every character from space to '^'.
            if (c >= ' ' && c <= '^')
                cost[4] += .75f;
            else if (isLatin1Supplement(c))
                cost[4] += 4.25f;
            else
                cost[4] += 3.25f;

            // Column 5 costs exactly 1 per character, whatever it is.
            cost[5] += 1;

            // No decision is made until four characters have been scanned from start.
            if (charactersInLineMinusSpaces >= 4) {
                // The arrays are rebuilt for each decision. computeMinCost rounds every column up,
                // so 3.667 and 4 both count as 4.
                int[] minimums = new int[6];
                byte[] counts = new byte[6];
                // The returned minimum is not kept here, because minimums and counts carry
                // everything the rules below use.
                computeMinCost(cost, minimums, Integer.MAX_VALUE, counts);

                int breakIndex;
                int segmentCount = 0;
                // segmentCount is how many columns share the minimum, so 1 means a single column
                // is strictly cheapest.
                for (int j = 0; j < counts.length; ++j)
                    segmentCount += counts[j];

                // Column 0 wins only when strictly cheaper than all others. Column 5 comes next,
                // and is also chosen when no column from 1 to 4 shares the minimum.
                if (minimums[0] < minimums[5] &&
                        minimums[0] < minimums[1] &&
                        minimums[0] < minimums[2] &&
                        minimums[0] < minimums[3] &&
                        minimums[0] < minimums[4]) {
                    // From column 0, "1234" leaves cost[0] at 2 against 4 or more elsewhere, so 0
                    // is chosen at the fourth digit.
                    breakIndex = 0;
                } else if (minimums[5] < minimums[0] || counts[1] + counts[2] + counts[3] + counts[4] == 0) {
                    // From column 0, four characters in 0x80 to 0xFF leave column 5 at 5.25,
                    // rounded to 6, against 8 for column 0, so 5 is chosen. A tie between only
                    // columns 0 and 5 also lands here.
                    breakIndex = 5;
                } else if (segmentCount == 1 && counts[4] > 0) {
                    // This rule and the next two take column 4, 2 or 3 when that column alone
                    // holds the minimum.
                    breakIndex = 4;
                } else if (segmentCount == 1 && counts[2] > 0) {
                    breakIndex = 2;
                } else if (segmentCount == 1 && counts[3] > 0) {
                    breakIndex = 3;
                } else if (minimums[1] + 1 < minimums[0] &&
                        minimums[1] + 1 < minimums[5] &&
                        minimums[1] + 1 < minimums[4] &&
                        minimums[1] + 1 < minimums[2] &&
                        minimums[1] <= minimums[3]) {
                    // Column 1 must beat columns 0, 5, 4 and 2 by more than one whole unit, and be
                    // no dearer than column 3.
                    breakIndex = 1;
                    if (minimums[1] == minimums[3]) {
                        // On a tie, look further ahead past the next character
                        for (int k = i + 2; k < sb.length(); ++k) {
                            c = sb.charAt(k);
                            // The lookahead stops at the first character outside column 3's cheap
                            // set. Reaching \r, '*' or '>' before that switches to column 3.
                            if (isLineBreakChar(c)) {
                                // Digits, space and capitals keep the lookahead going. Reaching
                                // the end of the text without meeting \r, '*' or '>' keeps column
                                // 1.
                                breakIndex = 3;
                                break;
                            }
                            if (!isAlnumSpaceOrUpper(c))
                                break;
                        }
                    }
                } else {
                    // No rule fired, so scanning goes on with the next character and its costs.
                    continue;
                }
                // Every rule that fires returns at once, so later characters are never scanned.
                return breakIndex;
            }
        }
        // At the end of the text the minimum decides outright. Column 0 wins any tie with it;
        // otherwise a sole minimum is taken in the order 5, 4, 2, 3, and any remaining tie gives
        // 1.
        byte[] counts = new byte[6];
        int[] minimums = new int[6];
        // When the text ends with fewer than four characters, or no rule has fired, only this
        // final comparison decides.
        int mincost = computeMinCost(cost, minimums, Integer.MAX_VALUE, counts);

        // segCount counts the columns tied at mincost, as segmentCount does inside the loop.
        int segCount = 0;
        for (int j = 0; j < counts.length; ++j)
            segCount += counts[j];

        // From column 0, "ABCD" ends with minimums 4, 4, 7, 4, 4, 6. No rule fires during the
        // scan, and here column 0 matches the minimum of 4, so 0 is returned.
        return minimums[0] == mincost ? 0 :
                segCount == 1 && counts[5] > 0 ? 5 :
                        segCount == 1 && counts[4] > 0 ? 4 :
                                segCount == 1 && counts[2] > 0 ? 2 :
                                        segCount == 1 && counts[3] > 0 ? 3 : 1;
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * These three characters make the tie lookahead choose column 3.
     */
    public static boolean isLineBreakChar(char c) {
        return c == '\r' || c == '*' || c == '>';
    }

    /**
     * Characters from 0x80 to 0xFF are the dearest in every column but 5.
     */
    public static boolean isLatin1Supplement(char c) {
        return c >= '\u0080' && c <= '\u00ff';
    }

    /**
     * This is column 3's cheap set: \r, '*', '>', space, digits and uppercase A to Z.
     */
    public static boolean isAlnumSpaceOrUpper(char c) {
        return isLineBreakChar(c) ||
                (c == ' ') ||
                (c >= '0' && c <= '9') ||
                (c >= 'A' && c <= 'Z');
    }

    /**
     * Rounds every cost up into minimums, marks in counts which entries share the smallest
     * value and returns that value (or n if n is smaller).
     */
    public static int computeMinCost(float[] cost, int[] minimums, int n, byte[] counts) {
        // counts is reset whenever a smaller value appears, so only entries at the final minimum
        // stay marked. For cost {2.5, 3, 3.2, 4, 4, 5}, minimums become {3, 3, 4, 4, 4, 5}, counts
        // {1, 1, 0, 0, 0, 0}, and 3 is returned. Callers pass Integer.MAX_VALUE, so the first
        // entry always sets n. All three arrays need at least six entries.
        Arrays.fill(counts, (byte) 0);
        for (int j = 0; j < 6; ++j) {
            // Math.ceil leaves whole values alone, so 3.0 stays 3 while 3.01 becomes 4.
            minimums[j] = (int) Math.ceil(cost[j]);
            if (n > minimums[j]) {
                n = minimums[j];
                Arrays.fill(counts, (byte) 0);
            }

            if (n == minimums[j])
                counts[j] += 1;
        }
        return n;
    }

    /**
     * Sets the elevation on the view's background when it is a shape drawable
     *
     * @param view        View not null
     * @param elevation   The new elevation in pixels
     */
    public static void setShapeElevation(View view, float elevation) {
        Drawable background = view.getBackground();
        // Backgrounds of any other type are left untouched.
        if (background instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable shapeDrawable = (MaterialShapeDrawable) background;
            // Only the drawable's elevation changes, and the View's own elevation property is not
            // touched.
            shapeDrawable.setElevation(elevation);
        }
    }

    /**
     * When the drawable's elevation overlay is enabled, stores the summed elevation of all
     * parent views on it
     *
     * @param view        View not null
     * @param shapeDrawable Background
     */
    public static void updateShapeElevationFromParents(
            View view, MaterialShapeDrawable shapeDrawable) {
        // Nothing is summed unless the drawable's elevation overlay is enabled.
        if (shapeDrawable.isElevationOverlayEnabled()) {
            // For a view inside two parents with elevations 2 and 4, the drawable receives 6, and
            // the view's own elevation is not included.
            float totalElevation = 0;
            ViewParent parent = view.getParent();
            // Summing stops at the first parent that is not a View, which is the top of the view
            // hierarchy.
            while (parent instanceof View) {
                totalElevation += ViewCompat.getElevation((View) parent);
                parent = parent.getParent();
            }
            shapeDrawable.setParentAbsoluteElevation(totalElevation);
        }
    }

    public static float lerp(float startValue, float endValue, float amount) {
        // amount is not clamped. 0 gives startValue, 1 gives endValue, and lerp(10, 20, 0.25) is
        // 12.5; values outside 0 to 1 extrapolate.
        return (1f - amount) * startValue + amount * endValue;
    }

    public static float distance(float p1X, float p1Y, float p2X, float p2Y) {
        // Math.hypot avoids intermediate overflow or underflow when squaring large or tiny
        // differences.
        return (float) Math.hypot(p2X - p1X, p2Y - p1Y);
    }

    /**
     * The result is not rounded: 16 dp on a density-2.0 display gives 32.0.
     */
    public static float dpToPx(Context context, int dp) {
        Resources r = context.getResources();

        // For dip units applyDimension multiplies by the display density, so 0 stays 0 and
        // negative values stay negative.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (float) dp,
                r.getDisplayMetrics()
        );
    }

    public static int getThemeAttrOrThrow(Context context, int attributeResId, String errorMessageComponent) {
        TypedValue value = resolveThemeAttr(context, attributeResId);
        if (value == null) {
            // The message puts errorMessageComponent in the first placeholder and the attribute's
            // resource name in the second. It is built only when resolution fails.
            throw new IllegalArgumentException(
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                            errorMessageComponent, context.getResources().getResourceName(attributeResId)));
        }
        // The raw data word is returned, and its meaning depends on the attribute's type.
        return value.data;
    }

    public static TypedValue resolveThemeAttr(Context context, int attrResId) {
        // A new TypedValue is allocated on each call, so callers can keep the returned object.
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // resolveRefs is true, so reference chains are followed to their final value. null means
        // the theme does not define the attribute.
        if (theme.resolveAttribute(attrResId, outValue, true)) {
            return outValue;
        }
        return null;
    }

    /**
     * Same steps as resolveTintList, but reading a platform TypedArray instead of a
     * TintTypedArray.
     */
    public static ColorStateList resolveColorStateList(
            Context context, TypedArray a, int index) {
        // A referenced resource goes through AppCompatResources first. With no value, an id of 0 or a
        // null result, the TypedArray's own lookup is used, which also covers inline colour
        // values.
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList tintList = AppCompatResources.getColorStateList(context, resourceId);
                if (tintList != null) {
                    return tintList;
                }
            }
        }
        return a.getColorStateList(index);
    }

    public static PorterDuff.Mode toPorterDuffMode(int val, PorterDuff.Mode defaultMode) {
        // The cases are the integer values of android:tintMode: src_over 3, src_in 5, src_atop 9,
        // multiply 14, screen 15, add 16. Any other value, unset ones included, returns
        // defaultMode.
        switch (val) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    public static boolean resolveBooleanAttr(Context context, int resourceAttribute, boolean defaultValue) {
        TypedValue booleanValue = resolveThemeAttr(context, resourceAttribute);
        // Only a boolean-typed attribute counts; unresolved attributes and those of another type
        // give defaultValue.
        return (booleanValue != null && booleanValue.type == TypedValue.TYPE_INT_BOOLEAN)
                ? booleanValue.data != 0
                : defaultValue;
    }

    public static PorterDuffColorFilter createTintFilter(
            Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        // A missing tint or mode yields null instead of a filter.
        if (tint == null || tintMode == null) {
            return null;
        }
        // The colour is fixed for the drawable's state at call time; Color.TRANSPARENT is used
        // when the list has no entry for that state.
        final int color = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
        // A new filter is created on every call. After the drawable's state changes, the filter
        // has to be rebuilt to follow the tint list.
        return new PorterDuffColorFilter(color, tintMode);
    }

    public static Drawable resolveDrawable(Context context, TypedArray a, int index) {
        // The same order applies: a referenced resource first, then the TypedArray's own
        // getDrawable.
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                // AppCompatResources is tried first so that references, vector drawables included,
                // load through the AppCompat path before the plain TypedArray lookup.
                Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        return a.getDrawable(index);
    }

    public static String getKotlinVersion() {
        try {
            // NoClassDefFoundError is caught so callers get null, not a crash, when Kotlin's
            // runtime classes are absent.
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError error) {
            return null;
        }
    }

    public static TimeZone getUtcTimeZone() {
        // copyToUtcCalendar, and through it startOfDay, getTodayStart and newUtcCalendar, all take
        // their zone from here.
        return TimeZone.getTimeZone("UTC");
    }

    public static Calendar copyToUtcCalendar(Calendar source) {
        // A null source yields a cleared calendar, whose fields all read as the start of the
        // epoch.
        Calendar utcCalendar = Calendar.getInstance(getUtcTimeZone());
        if (source == null) {
            utcCalendar.clear();
        } else {
            // Only the instant is copied, and fields then read in UTC. 01:00 local time in a UTC+2
            // zone reads as 23:00 of the previous day.
            utcCalendar.setTimeInMillis(source.getTimeInMillis());
        }
        return utcCalendar;
    }

    public static Calendar startOfDay(Calendar date) {
        Calendar utc = copyToUtcCalendar(date);
        // A cleared UTC calendar is used so that set(year, month, day) leaves hour, minute, second
        // and millisecond unset, and they read back as zero. Calendar.getInstance would keep the
        // current time of day.
        Calendar startOfDay = newUtcCalendar();
        // A calendar at 23:30 UTC yields 00:00 UTC of that same day. A source in another zone is
        // first read in UTC by copyToUtcCalendar.
        startOfDay.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return startOfDay;
    }

    public static Calendar getTodayStart() {
        // The day is taken in UTC, so shortly before or after local midnight it can differ from
        // the local calendar date.
        Calendar calendar = Calendar.getInstance();
        return startOfDay(calendar);
    }

    public static String formatDuration(long durationMs) {
        // Only whole seconds count. 3 725 000 ms gives "01:02:05" and 125 000 ms gives "02:05".
        // Hours are not capped at 24.
        long totalSecs = durationMs / 1000;
        int hours = (int) (totalSecs / 3600);
        int minutes = (int) ((totalSecs % 3600) / 60);
        int seconds = (int) (totalSecs % 60);
        // Durations under one hour drop the hour field: 59 min 59 s gives "59:59", and 3 600 000
        // ms gives "01:00:00".
        if (hours == 0) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);
        } else {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    public static String formatTimeShort(long millis) {
        // millis / 1000 is cast to int, so the input must stay within int seconds. 65 000 ms gives
        // "1:05" and 3 725 000 ms gives "1:02:05"; the leading field is unpadded.
        int totalSeconds = (int) (millis / 1000);
        int hours = totalSeconds / 3600;
        int remainder = totalSeconds % 3600;
        int minutes = remainder / 60;
        int seconds = remainder % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    public static String buildPathWithQuery(HttpUrl parsedUrl) {
        String path = parsedUrl.encodedPath();
        String query = parsedUrl.encodedQuery();
        // For a URL with path /a/b and query x=1, the result is /a/b?x=1. With no query the path
        // is returned alone, and an empty query still yields a trailing '?'.
        return query != null ? path + '?' + query : path;
    }

    public static Calendar newUtcCalendar() {
        // Passing null makes copyToUtcCalendar clear the calendar instead of copying an instant.
        return copyToUtcCalendar(null);
    }

    /**
     * Returns {@code reference}, if it is non-null, otherwise throws
     * {@link NullPointerException} with the provided {@code message}.
     */
    public static <T> T requireNonNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        // Returning the reference lets the check be used inline in an assignment.
        return reference;
    }

    /**
     * Behaves exactly like requireNonNull: the same null test, the same exception and the same
     * return.
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static Executor createNamedExecutor(String name) {
        // Core size 0, at most one thread and an unbounded queue mean tasks run one at a time in
        // submission order. The queue never fills, so a second thread is never started. The single
        // thread exits after 30 idle seconds.
        return new ThreadPoolExecutor(
                0,
                1,
                30,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(name));
    }

    /**
     * Returns false if the request method does not support a body.
     */
    public static boolean methodAllowsBody(String method) {
        // The comparison is case-sensitive: only the exact texts "GET" and "HEAD" count as
        // bodiless. A null method throws NullPointerException.
        return !(method.equals("GET") || method.equals("HEAD"));
    }

    public static void fadeOut(View view, final int durationTime) {

        // Views that are already gone or invisible are left as they are.
        if (view.getVisibility() == View.VISIBLE) {
            Context context = view.getContext();
            Animation fadeAnimation = AnimationUtils
                    .loadAnimation(context, android.R.anim.fade_out);
            // The argument overrides the duration defined in the platform fade_out animation.
            fadeAnimation.setDuration(durationTime);
            view.startAnimation(fadeAnimation);
            // Visibility becomes GONE in the same call, without waiting for the animation to end.
            view.setVisibility(View.GONE);
        }
    }

    public static void fadeIn(View view, final int durationTime) {

        if (view.getVisibility() != View.VISIBLE) {
            // The animator starts at alpha 0, so making the view visible right after start does
            // not show it at full opacity first. The view ends at alpha 1.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            animator.setDuration(durationTime);
            // The animator works on the alpha property alone, so visibility is set separately on
            // the next line.
            animator.start();
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when no cell of the row between from (inclusive) and to (exclusive) is 1
     */
    public static boolean isRowRangeClear(byte[] row, int from, int to) {
        // Bounds are clamped to the row, so a negative from or an oversized to never throws. An
        // empty range returns true.
        int index = Math.max(from, 0);
        int end = Math.min(to, row.length);
        for (; index < end; index++) {
            // Only the value 1 counts as set, and 0 or any other byte counts as clear.
            if (row[index] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when no cell of the column between from (inclusive) and to (exclusive) is 1
     */
    public static boolean isColumnRangeClear(byte[][] matrix, int column, int from, int to) {
        // Only the row bounds are clamped; column must be a valid index in every scanned row.
        int index = Math.max(from, 0);
        int end = Math.min(to, matrix.length);
        for (; index < end; index++) {
            // Each matrix[index] is its own row, so rows of different lengths are allowed as long
            // as each one has the column.
            if (matrix[index][column] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Always throws and never returns normally.
     */
    public static void throwIllegalCharacter(char chr) {

        // A char is at most 0xFFFF, so the hex text has one to four digits and the padding never
        // goes negative. A tab gives "0009".
        String tempHex = Integer.toHexString(chr);
        String addZero = "0000".substring(0, 4 - tempHex.length());
        String finalHex = addZero + tempHex;

        // For a tab the message holds the raw tab character followed by (0x0009).
        String opps = "Illegal character: " + chr + " (0x" + finalHex + ")";
        throw new IllegalArgumentException(opps);
    }

}
