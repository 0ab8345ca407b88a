/*
 * Handles the more action of a section on SectionFragment. It starts a fresh MainActivity for that
 * section's moreLink, passing req_frag 16 and a label string as extras.
 */
package app.article.ui;

import ae.admedia.zak.R;

import android.content.Intent;

import app.content.model.ArticleSection;
import app.home.carousel.HomeCategoryAdapter;

import com.my.zak.startfmmobile.MainActivity;

/**
 * Opens a new MainActivity with the section link as media_id. The extra keys and the req_frag
 * value have to stay in step with what the receiving activity reads.
 */
public class SectionMoreClickListener implements HomeCategoryAdapter.OnMoreClickListener {

	public final SectionFragment fragment;

	@Override
	public void onMoreClick(HomeCategoryAdapter.CategoryViewHolder viewHolder, int position, ArticleSection itemModel) {
		Intent intent = new Intent(fragment.mainActivity, MainActivity.class);
		intent.putExtra("req_frag", 16);
		// moreLink is used here, while the load-more listeners use loadMoreLink to fetch a next
		// page in place.
		intent.putExtra("media_id", itemModel.moreLink);
		// is_radio carries a string label here, not a boolean.
		intent.putExtra("is_radio", fragment.mainActivity.getString(R.string.str_latest_news));
		fragment.mainActivity.startActivity(intent);
	}

	public SectionMoreClickListener(SectionFragment fragment) {
		this.fragment = fragment;
	}
}
