package app.article.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.content.model.BaseModel;
import app.home.carousel.HomeCategoryAdapter;
import app.screen.ScreenUtils;

/**
 * Opens a tapped search result through ScreenUtils.openContent with the activity's current
 * dataType. The position arguments are not used.
 */
public class SearchItemClickListener implements HomeCategoryAdapter.OnChildClickListener {

    public final SearchFragment fragment;

    public SearchItemClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildClick(RecyclerView.ViewHolder parent, RecyclerView.ViewHolder holder, int position, int horizontalChildPosition, BaseModel pageModel) {

        ScreenUtils.openContent(fragment.mainActivity, pageModel, fragment.mainActivity.dataType);
    }
}
