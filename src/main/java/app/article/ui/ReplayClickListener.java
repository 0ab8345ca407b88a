/*
 * Hides the replay button and restarts the fragment's current video through playVideo when the
 * button is tapped.
 */
package app.article.ui;

import android.view.View;

public class ReplayClickListener implements View.OnClickListener {

    public final StoriesFragment fragment;

    public ReplayClickListener(StoriesFragment storiesFragment) {
        this.fragment = storiesFragment;
    }

    @Override
    public void onClick(View view) {

        fragment.replayButton.setVisibility(View.GONE);
        fragment.playVideo(fragment.currentVideo);
    }
}
