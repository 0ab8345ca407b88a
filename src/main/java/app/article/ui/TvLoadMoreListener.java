/*
 * Works like the podcast screen's load-more listener, for TvFragment. It stores the section's
 * footer views and the section, increments page, builds the next URL and keeps the started
 * UrlFetchTask in fragment.task so that loadCallback can fill that section.
 */
package app.article.ui;

import app.content.model.ArticleSection;
import app.home.carousel.HomeCategoryAdapter;
import app.log.AppUtils;
import app.screen.UrlFetchTask;

/**
 * Loads the next page of one section. It records that section and its views for the shared fetch
 * callback.
 */
public class TvLoadMoreListener implements HomeCategoryAdapter.OnMoreClickListener {

    public final TvFragment fragment;

    public TvLoadMoreListener(TvFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onMoreClick(HomeCategoryAdapter.CategoryViewHolder holder, int position, ArticleSection section) {

        // These are written before the request so the callback can find them; a tap on another
        // section before the first reply overwrites all three.
        fragment.loadMoreText = holder.moreText;
        fragment.loadProgress = holder.progressBar;
        fragment.pendingSection = section;

        // Raising page sends the response to the append branch of loadCallback.
        String.valueOf(++fragment.page);
        AppUtils.prepare();
        String.valueOf(section.loadMoreLink);

        // "&platform" is appended directly, so loadMoreLink must already carry its own "?" query.
        String url = "https://api.magazine.example/v3/" + section.loadMoreLink + "&platform=mobile&target=android";
        String.valueOf(url);

        // execute() returns the task, which replaces whatever fragment.task held; the earlier task
        // is not cancelled here.
        fragment.task = new UrlFetchTask(fragment.activity, 11011, url, null, fragment.loadCallback).execute();
    }
}
