/*
 * Connects one GalleryModel to a clickable view on the article detail screen and delegates each
 * tap to ScreenUtils.openContent.
 */
package app.article.ui;

import android.view.View;

import app.content.model.PageModel;
import app.screen.ScreenUtils;

/**
 * Opens the bound gallery through mainActivity. The data type is read when the click happens, not
 * when the listener is bound.
 */
public class ArticleTagClickListener implements View.OnClickListener {
    /*
    ArticleDetailFragment onClick
    */
    public final ArticleDetailFragment page;
    /**
     * This gallery is opened by every click; the field is final, so one listener always opens the
     * same gallery.
     */
    public final PageModel.GalleryModel holder;

    public ArticleTagClickListener(ArticleDetailFragment page, PageModel.GalleryModel holder) {
        this.page = page;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ScreenUtils.openContent(page.mainActivity, holder, page.mainActivity.dataType);
    }
}
