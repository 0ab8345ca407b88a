/*
 * Opens the tapped child of a home carousel row through ScreenUtils, passing the owning
 * SectionFragment's activity and that activity's dataType; the holders and positions are ignored.
 */
package app.article.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.content.model.BaseModel;
import app.home.carousel.HomeCategoryAdapter;
import app.screen.ScreenUtils;

public class HomeItemClickListener implements HomeCategoryAdapter.OnChildClickListener {

	public final SectionFragment fragment;

	@Override
	public void onChildClick(RecyclerView.ViewHolder parentHolder, RecyclerView.ViewHolder childHolder, int groupPosition, int childPosition, BaseModel clickedChild) {
		ScreenUtils.openContent(fragment.mainActivity, clickedChild, fragment.mainActivity.dataType);
	}

	public HomeItemClickListener(SectionFragment fragment) {
		this.fragment = fragment;
	}
}
