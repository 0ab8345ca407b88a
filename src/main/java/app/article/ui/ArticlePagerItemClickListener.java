/*
 * Checks the model type of each pager tap before handing it to the shared content opener, so only
 * detail pages navigate from this carousel.
 */
package app.article.ui;

import app.content.model.BaseModel;
import app.content.model.PageModel;
import app.home.carousel.PagerAdapter;
import app.log.AppUtils;

/**
 * Opens pager items of type DetailModel through the article screen's activity navigation host;
 * other item types are ignored.
 */
public class ArticlePagerItemClickListener implements PagerAdapter.OnItemClickListener {

    public final ArticleDetailFragment fragment;

    public ArticlePagerItemClickListener(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final int position, final BaseModel item) {
        AppUtils.prepare();
        // instanceof is false for null, so a null item is ignored as well; position never changes
        // the outcome.
        if (item instanceof PageModel.DetailModel) {
            app.screen.ScreenUtils.openContent(fragment.mainActivity, item, fragment.mainActivity.dataType);
        }
    }
}
