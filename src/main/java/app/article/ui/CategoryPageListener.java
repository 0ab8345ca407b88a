package app.article.ui;

import app.content.model.ArticleSection;
import app.home.carousel.HomeCategoryAdapter;
import app.log.AppUtils;
import app.screen.UrlFetchTask;

/**
 * Handles "more" on a category feed. The tapped row's views and section are stored on the fragment
 * for loadCallback, then the section's loadMoreLink is fetched.
 */
public class CategoryPageListener implements HomeCategoryAdapter.OnMoreClickListener {
    public final LoadMoreFragment fragment;

    public CategoryPageListener(LoadMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMoreClick(HomeCategoryAdapter.CategoryViewHolder holder, int position, ArticleSection sectionItem) {

        fragment.loadMoreLabel = holder.moreText;
        fragment.loadMoreProgress = holder.progressBar;
        fragment.pendingSection = sectionItem;

        fragment.pageNumber++;
        AppUtils.prepare();
        String.valueOf(sectionItem.loadMoreLink);
        // loadMoreLink is appended unencoded and must already carry a query string, because the
        // platform parameters begin with "&".
        String pageUrl = "https://api.publisher.example/v3/" + sectionItem.loadMoreLink + "&platform=mobile&target=android";
        String.valueOf(pageUrl);

        // Prepare the page loading task
        UrlFetchTask pageLoader = new UrlFetchTask(
                fragment.mainActivity,
                11011,
                pageUrl,
                null,
                fragment.loadCallback
        );
        // Execute the task
        fragment.loadTask = pageLoader.execute();
    }

}
