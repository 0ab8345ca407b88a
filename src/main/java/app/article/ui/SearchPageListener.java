/*
 * Loads the next page of search results when a section's more button is tapped: the tapped row's
 * views and section are stored on the fragment for searchCallback, then the same query and
 * category are fetched from the next start offset.
 */
package app.article.ui;

import android.net.Uri;

import app.content.model.ArticleSection;
import app.home.carousel.HomeCategoryAdapter;
import app.log.AppUtils;
import app.screen.UrlFetchTask;

public class SearchPageListener implements HomeCategoryAdapter.OnMoreClickListener {
    public final SearchFragment fragment;

    public SearchPageListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMoreClick(HomeCategoryAdapter.CategoryViewHolder holder, int position, ArticleSection sectionItem) {

        fragment.loadMoreText = holder.moreText;
        fragment.loadMoreProgress = holder.progressBar;
        fragment.pageCursor = sectionItem;

        String.valueOf(fragment.pageNumber);
        AppUtils.prepare();
        String.valueOf(sectionItem.moreLink);
        // start counts results from 1 in steps of 10: with pageNumber 1 it is 11, then pageNumber
        // becomes 2, which the callback reads as a later page.
        String pageUrl = "https://api.publisher.example/v3/search?q=" + Uri.encode(fragment.searchQuery) + "&type=" + fragment.categoryCode + "&start=" + ((fragment.pageNumber * 10) + 1);
        ++fragment.pageNumber;
        String.valueOf(pageUrl);

        // Prepare the page loading task
        UrlFetchTask pageLoader = new UrlFetchTask(
                fragment.mainActivity,
                11011,
                pageUrl,
                null,
                fragment.searchCallback
        );
        // Execute the task
        fragment.searchTask = pageLoader.execute();
    }

}
