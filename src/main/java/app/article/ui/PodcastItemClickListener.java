/*
 * Opens any clicked child item of the podcast list through ScreenUtils.openContent, with the
 * fragment's activity and its current dataType; holders and indexes are not used.
 */
package app.article.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.content.model.BaseModel;
import app.home.carousel.HomeCategoryAdapter;
import app.screen.ScreenUtils;

public class PodcastItemClickListener implements HomeCategoryAdapter.OnChildClickListener {
    public final PodcastFragment fragment;

    public PodcastItemClickListener(PodcastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildClick(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder childHolder, int groupIndex, int childIndex, BaseModel item) {
        ScreenUtils.openContent(fragment.activity, item, fragment.activity.dataType);
    }
}
