/*
 * Routes every child tap in the multimedia screen's category list to ScreenUtils.openContent;
 * positions and view holders play no part.
 */
package app.article.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.content.model.BaseModel;
import app.home.carousel.HomeCategoryAdapter;
import app.screen.ScreenUtils;

/**
 * Opens a tapped child item from a MultimediaFragment category list, using the activity's data
 * type at click time.
 */
public class MultimediaItemClickListener implements HomeCategoryAdapter.OnChildClickListener {
    public final MultimediaFragment owner;

    public MultimediaItemClickListener(MultimediaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChildClick(RecyclerView.ViewHolder parentHolder, RecyclerView.ViewHolder childHolder, int parentPos, int childPos, BaseModel item) {
        // No type check is made, so any BaseModel, null included, reaches openContent as given.
        ScreenUtils.openContent(owner.activity, item, owner.activity.dataType);
    }

}
