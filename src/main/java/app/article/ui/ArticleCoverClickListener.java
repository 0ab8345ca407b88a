/*
 * Binds one PageModel to a cover view, so that a tap on it goes through ScreenUtils.openContent on
 * the article detail screen's activity.
 */
package app.article.ui;

import android.view.View;

import app.content.model.PageModel;
import app.screen.ScreenUtils;

public class ArticleCoverClickListener implements View.OnClickListener {
    /*
    ArticleDetailFragment onClick
    */
    public final ArticleDetailFragment page;
    public final PageModel item;

    /**
     * Both arguments are stored as given; a null item is passed straight on to openContent.
     */
    public ArticleCoverClickListener(ArticleDetailFragment page, PageModel item) {
        this.page = page;
        this.item = item;
    }

    /**
     * Opens the item bound at construction. The data type comes from mainActivity at click time.
     */
    @Override
    public void onClick(View v) {
        ScreenUtils.openContent(page.mainActivity, item, page.mainActivity.dataType);
    }
}
