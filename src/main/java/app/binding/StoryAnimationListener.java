/*
 * When a story animation ends, hides the story view and pauses the player of the story page its
 * pager is showing.
 */
package app.binding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.article.ui.StoriesFragment;

import com.my.zak.startfmmobile.views.StoryView;

public class StoryAnimationListener extends AnimatorListenerAdapter {
	public final StoryView storyView;

	public StoryAnimationListener(StoryView storyView) {
		super();
		this.storyView = storyView;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		storyView.setVisibility(View.GONE);
		// With no adapter there is no page to pause, so only the view is hidden.
		if (storyView.pager.getAdapter() != null) {
			ViewPager pager = storyView.pager;
			// Asks the adapter for the page object at the current position and stores it on the
			// view. The cast assumes every page is a StoriesFragment.
			storyView.fragment = (StoriesFragment) storyView.pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
			((StoriesFragment) storyView.fragment).pausePlayer();
		}
	}

}
