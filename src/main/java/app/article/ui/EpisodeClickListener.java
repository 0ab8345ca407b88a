/*
 * Opens the episode screen in MainActivity when a view is clicked, passing the episode's
 * mangomoloId, its mangomoloStream flag, the activity's current dataType and the whole episode as
 * intent extras.
 */
package app.article.ui;

import android.content.Intent;
import android.view.View;

import app.content.model.PageModel;

import com.my.zak.startfmmobile.MainActivity;

public class EpisodeClickListener implements View.OnClickListener {

    public final TvFragment fragment;
    public final PageModel episode;

    public EpisodeClickListener(TvFragment fragment, PageModel episode){
        this.fragment = fragment;
        this.episode = episode;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(fragment.activity, MainActivity.class);
        // These keys must match EpisodeListClickListener's, so both paths open the same screen.
        intent.putExtra("req_frag", 9);
        intent.putExtra("media_id", episode.mangomoloId);
        intent.putExtra("is_radio", episode.mangomoloStream);
        intent.putExtra("data_type", fragment.activity.dataType);
        // The whole PageModel travels with the intent, so its type must stay Parcelable or
        // Serializable for this putExtra overload to compile.
        intent.putExtra("parcebleModel", episode);
        fragment.activity.startActivity(intent);
    }

}
