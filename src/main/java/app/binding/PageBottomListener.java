/*
 * A tab-click listener for the bottom bar that keeps the PageBottomView it was built with in a
 * final field.
 */
package app.binding;

import app.home.carousel.BottomBarAdapter;

import com.my.zak.startfmmobile.views.PageBottomView;

public class PageBottomListener implements BottomBarAdapter.OnTabClickListener {
	public final PageBottomView view;

	public PageBottomListener(PageBottomView view) {
		this.view = view;
	}
}
