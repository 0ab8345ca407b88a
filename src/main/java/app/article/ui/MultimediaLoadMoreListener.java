/*
 * Starts the next-page fetch for one section of the multimedia screen. Before the request goes
 * out, it writes that section's views and model into shared fields of the owner. Only one set of
 * these fields exists, so a tap on another section before the response arrives overwrites them.
 */
package app.article.ui;

import app.content.model.ArticleSection;
import app.home.carousel.HomeCategoryAdapter;
import app.screen.UrlFetchTask;
import app.text.TextBuilder;

public class MultimediaLoadMoreListener implements HomeCategoryAdapter.OnMoreClickListener {
    public final MultimediaFragment owner;

    public MultimediaLoadMoreListener(MultimediaFragment owner) {
        this.owner = owner;
    }

    /**
     * Keeps this section and its views for the owner's loadListener. It raises page before the
     * request so the callback takes the later-page branch.
     */
    @Override
    public void onMoreClick(HomeCategoryAdapter.CategoryViewHolder holder, int parentPos, ArticleSection parentItem) {
        owner.loadMoreText = holder.moreText;
        owner.progressBar = holder.progressBar;
        owner.loadMorePost = parentItem;
        owner.page += 1;
        app.log.AppUtils.prepare();
        // joinPath receives the base URL builder, the section's loadMoreLink and the fixed query
        // suffix; loadMoreLink is passed on without any check.
        String nextUrl = TextBuilder.joinPath(new StringBuilder().append("https://api.mediaportal.example/v3/"), parentItem.loadMoreLink, "&platform=mobile&target=android");
        // The new task replaces owner.detailsTask; nothing here cancels a task stored there
        // earlier.
        owner.detailsTask = new UrlFetchTask(owner.activity,11011, nextUrl, null, owner.loadListener).execute();
    }
}
