/*
 * Click handler for a StoriesFragment volume button; it flips controller.soundOn and sets the
 * video player's volume and the button icon to match.
 */
package app.article.ui;

import ae.admedia.zak.R;

import android.view.View;
import android.widget.ImageView;

public class VolumeToggleListener implements View.OnClickListener {
    public final StoriesFragment controller;

    public VolumeToggleListener(StoriesFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        ImageView button;
        int icon;
        // When soundOn was true, it becomes false, the volume goes to 1 and the on icon shows;
        // otherwise it becomes true, the player is muted and the off icon shows.
        if (controller.soundOn) {
            controller.soundOn = false;
            controller.videoPlayer.setVolume(1f);
            button = controller.volumeButton;
            icon = R.drawable.ic_volume_on_svg;
        } else {
            controller.soundOn = true;
            controller.videoPlayer.setVolume(0f);
            button = controller.volumeButton;
            icon = R.drawable.ic_volume_off_svg;
        }
        button.setImageResource(icon);
    }
}
