/*
 * Routes a view tap on the article detail screen to ScreenUtils.openContent for one GalleryModel,
 * matching ArticleTagClickListener except for field names.
 */
package app.article.ui;

import android.view.View;

import app.content.model.PageModel;
import app.screen.ScreenUtils;

/**
 * Opens the gallery bound at construction through mainActivity, using the data type it holds when
 * the click happens.
 */
public class ArticleTermClickListener implements View.OnClickListener {
    /*
    ArticleDetailFragment onClick
    */
    public final ArticleDetailFragment owner;
    /**
     * Never reassigned, so repeated clicks open the same gallery.
     */
    public final PageModel.GalleryModel holder;

    public ArticleTermClickListener(ArticleDetailFragment owner, PageModel.GalleryModel holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ScreenUtils.openContent(owner.mainActivity, holder, owner.mainActivity.dataType);
    }
}
