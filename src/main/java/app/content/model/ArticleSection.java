/*
 * Plain data holder whose public fields can be set directly or through setters; only style and
 * posts have getters. Nothing is validated or defaulted, so every field is null until set.
 */
package app.content.model;

import java.util.List;

/**
 * One block of a content page (a "Blocks" entry): its posts and the links to more of them.
 * moreLink is the block's "MoreLink", loadMoreLink its "LoadMoreLink" (the next page).
 */
public class ArticleSection extends BaseModel {
    public String id;
    public String title;
    public String content;
    /**
     * SectionMoreClickListener sends this as media_id to open a new screen.
     */
    public String moreLink;
    /**
     * The load-more listeners place this after a fixed base URL and append their own "&platform"
     * parameters, so it must carry its own query string.
     */
    public String loadMoreLink;
    public String order;
    public String style;
    public String ad;
    /**
     * The list is stored as given, not copied, so later changes made by the caller show through
     * here.
     */
    public List<BaseModel> posts;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    public void setLoadMoreLink(String loadMoreLink) {
        this.loadMoreLink = loadMoreLink;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setPosts(List<BaseModel> posts) {
        this.posts = posts;
    }

    public String getStyle() {
        return style;
    }

    public List<BaseModel> getPosts() {
        return posts;
    }
}
