/*
 * Starts the request for a section's next page on the podcast screen. It stores the tapped
 * section's footer views and the section in fragment fields, increments pageNumber, builds the URL
 * from loadMoreLink and runs a UrlFetchTask whose result goes to fragment.loadCallback. The same
 * fields serve every section, so the most recent tap decides which footer and section the response
 * updates.
 */
package app.article.ui;

import app.content.model.ArticleSection;
import app.home.carousel.HomeCategoryAdapter;
import app.log.AppUtils;
import app.screen.UrlFetchTask;

/**
 * Loads the next page of one section through the fragment's shared callback and task slot.
 */
public class PodcastLoadMoreListener implements HomeCategoryAdapter.OnMoreClickListener {

    public final PodcastFragment fragment;

    public PodcastLoadMoreListener(PodcastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMoreClick(final HomeCategoryAdapter.CategoryViewHolder holder, int pos, ArticleSection item) {
        // These views and the section are stored first so the callback updates this footer and
        // appends into this section.
        fragment.moreFooterText = holder.moreText;
        // The progress bar stored here is the one the shared callback works with, so it has to
        // belong to the section that was just tapped.
        fragment.moreProgress = holder.progressBar;
        fragment.lastSection = item;
        // Any pageNumber above 1 makes the callback treat the response as a follow-up page.
        fragment.pageNumber++;
        AppUtils.prepare();
        String.valueOf(item.loadMoreLink);

        // Uses "&" instead of "?" because loadMoreLink is expected to carry its own query string.
        String url = "https://api.radio-app.example/v3/" + item.loadMoreLink + "&platform=mobile&target=android";
        url = String.valueOf(url);
        // The running task is kept in fragment.loadTask and replaces any earlier one; 11011 and
        // the null argument are passed to UrlFetchTask unchanged.
        fragment.loadTask = new UrlFetchTask(fragment.activity, 11011, url, null, fragment.loadCallback).execute();
    }
}
