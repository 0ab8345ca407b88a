/*
 * Handles a section's "more" tap in a tag list. It points the owning TagFragment at that section's
 * views and data, raises its page so the shared callback appends, and requests the section's next
 * link.
 */
package app.article.ui;

import app.content.model.ArticleSection;
import app.home.carousel.HomeCategoryAdapter;
import app.screen.UrlFetchTask;

public class TagLoadMoreListener implements HomeCategoryAdapter.OnMoreClickListener {
    /*
    TagFragment
    */
    public final TagFragment owner;

    public TagLoadMoreListener(TagFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMoreClick(HomeCategoryAdapter.CategoryViewHolder holder, int parentPos, ArticleSection parentItem) {
        // The callback toggles these views and appends to this section, so all three must be set
        // before the request starts.
        owner.loadMoreText = holder.moreText;
        owner.progressBar = holder.progressBar;
        owner.pageData = parentItem;
        // page grows by one on each tap and is never lowered here; any value above 1 only means
        // "append".
        owner.page += 1;
        app.log.AppUtils.prepare();
        // loadMoreLink is joined with '&', so the parameters attach to a query string it already
        // carries.
        String nextUrl = "https://api.mediaportal.example/v3/" + parentItem.loadMoreLink + "&platform=mobile&target=android";
        // Replaces owner.loadTask so that onPause can cancel this request.
        owner.loadTask = new UrlFetchTask(owner.activity,11011, nextUrl, null, owner.loadCallback).execute();
    }

}
