/*
 * Connects a TvFragment's category list to episode playback. Each child tap builds an Intent for
 * MainActivity that carries the episode's ids, the activity's current data type and the model
 * itself. fragment.activity is read on every tap, so it must be set whenever the list can be
 * clicked.
 */
package app.article.ui;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.content.model.BaseModel;
import app.content.model.PageModel;
import app.home.carousel.HomeCategoryAdapter;

import com.my.zak.startfmmobile.MainActivity;

/**
 * Opens a tapped list episode in a new MainActivity. Every child item must be a PageModel, or the
 * cast fails.
 */
public class EpisodeListClickListener implements HomeCategoryAdapter.OnChildClickListener {

    public final TvFragment fragment;

    public EpisodeListClickListener(TvFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onChildClick(RecyclerView.ViewHolder parentViewHolder, RecyclerView.ViewHolder childViewHolder, int groupPosition, int childPosition, BaseModel baseItem) {

        // A wrong item type throws ClassCastException here, before any Intent is built, so nothing
        // is started.
        final PageModel childItem = (PageModel) baseItem;

        Intent intent = new Intent(fragment.activity, MainActivity.class);
        // Uses the same extras as EpisodeClickListener, so the two sets of keys must stay in step.
        intent.putExtra("req_frag", 9);
        intent.putExtra("media_id", childItem.mangomoloId);
        // mangomoloStream is stored under is_radio with its own type; that type decides which
        // getter the receiver must use to read it back.
        intent.putExtra("is_radio", childItem.mangomoloStream);
        intent.putExtra("data_type", fragment.activity.dataType);
        // The whole model goes in as an extra, and putExtra accepts it only if PageModel is
        // Parcelable or Serializable.
        intent.putExtra("parcebleModel", childItem);
        fragment.activity.startActivity(intent);
    }
}
