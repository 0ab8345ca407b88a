/*
 * Sends every child tap in a category list on the article detail screen to
 * ScreenUtils.openContent.
 */
package app.article.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.content.model.BaseModel;
import app.home.carousel.HomeCategoryAdapter;
import app.screen.ScreenUtils;

/**
 * Opens the tapped child item through the article screen's activity navigation host. The group and
 * child indexes are not used.
 */
public class RelatedItemClickListener implements HomeCategoryAdapter.OnChildClickListener {
    public final ArticleDetailFragment fragment;

    public RelatedItemClickListener(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildClick(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder childHolder, int groupIndex, int childIndex, BaseModel item) {
        // No type filter is applied here, unlike ArticlePagerItemClickListener, so any BaseModel
        // goes through; dataType is read at tap time.
        ScreenUtils.openContent(fragment.mainActivity, item, fragment.mainActivity.dataType);
    }
}
